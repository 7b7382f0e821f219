package com.daltevex.util.interpolation;

/**
 * Goes from a start to an end value over a duration counted from construction, slow at both ends
 * (smoothstep). Poll it with getSmoothValue until finished.
 */
public class Interpolator {

	private final double start;
	private final double end;
	private final long durationNanos;
	private final long startNanos;
	private boolean finished;

	public Interpolator(double start, double end, long durationMillis) {
		this.start = start;
		this.end = end;
		// For example, 500 ms is 500,000,000 ns.
		this.durationNanos = durationMillis * 1000000L;
		this.startNanos = System.nanoTime();
	}

	/**
	 * The value for the time elapsed so far; exactly the end value once the duration has passed.
	 */
	public double getSmoothValue() {
		// nanoTime does not jump when the wall clock is changed.
		final long elapsed = System.nanoTime() - startNanos;
		// A duration of 0 finishes on the first call without dividing by zero.
		if (elapsed >= durationNanos) {
			finished = true;
			return end;
		}
		final double t = (double) elapsed / durationNanos;
		// Smoothstep 3t² - 2t³ has slope 0 at both ends. At t 0.5 it gives exactly halfway.
		return start + (end - start) * t * t * (3 - 2 * t);
	}

	/**
	 * Whether getSmoothValue has given the end value, so a loop polling both ends on it.
	 */
	public boolean finished() {
		return finished;
	}
}
