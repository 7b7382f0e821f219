package com.daltevex.timing;

import org.jdesktop.animation.timing.Animator;

/**
 * Creates the animators of the library's animated changes.
 */
public class TimingHelper {

	/**
	 * Stops the previous animator if it is still running (its targets end where it was heading) and
	 * returns a new one, or null when the duration is 0 and the change should be made at once.
	 *
	 * @param easeInOut whether the animation accelerates over its first half and decelerates over
	 *                  its second
	 */
	public static Animator getAnimator(Animator previous, int durationMillis, boolean easeInOut) {
		if (previous != null && previous.isRunning()) {
			// Stopped first, so the previous animator's targets finish before a new animation
			// starts.
			previous.stop();
		}
		if (durationMillis == 0) {
			// The caller then makes the change directly.
			return null;
		}
		final Animator animator = new Animator(durationMillis);
		if (easeInOut) {
			// Together 0.5 and 0.5 fill the whole duration, and the timing framework rejects a sum
			// above 1.
			animator.setAcceleration(0.5f);
			animator.setDeceleration(0.5f);
		}
		return animator;
	}
}
