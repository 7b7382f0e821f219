package com.daltevex.soom.coordinator;

import com.daltevex.util.range.MBoundedRangeListener;
import com.daltevex.util.range.MBoundedRangeModel;

/**
 * Keeps two ranges at one zoom level: when the fraction extent / (maximum - minimum) of one
 * changes, the other's window gets the same fraction of its own limits, about its current centre
 * and shifted to stay inside them. Changes made by this coordinator are ignored, and nothing is
 * done while the two fractions agree.
 */
public class RangesCoordinateAxisCoordinator {

	/**
	 * Fractions closer than this, relative to the larger, agree.
	 */
	private static final double TOLERANCE = 1e-9;

	public RangesCoordinateAxisCoordinator(final MBoundedRangeModel x, final MBoundedRangeModel y) {
		x.addListener(new MBoundedRangeListener() {
			public void rangeChanged(Object source) {
				// Its own changes to the follower are skipped, so they are not passed back to the
				// leader.
				if (source != RangesCoordinateAxisCoordinator.this) {
					follow(x, y);
				}
			}
		});
		y.addListener(new MBoundedRangeListener() {
			public void rangeChanged(Object source) {
				if (source != RangesCoordinateAxisCoordinator.this) {
					follow(y, x);
				}
			}
		});
	}

	/**
	 * Gives the follower the leader's fraction, no wider than the follower's limits.
	 */
	private void follow(MBoundedRangeModel leader, MBoundedRangeModel follower) {
		final double leaderSpan = leader.getMaximum() - leader.getMinimum();
		final double followerSpan = follower.getMaximum() - follower.getMinimum();
		// A span that is zero, negative or NaN has no fraction.
		if (!(leaderSpan > 0) || !(followerSpan > 0)) {
			return;
		}
		final double leaderFraction = leader.getExtent() / leaderSpan;
		final double followerFraction = follower.getExtent() / followerSpan;
		// The check is relative to the larger fraction, so it holds at any scale. Two zero
		// fractions also agree.
		if (Math.abs(leaderFraction - followerFraction) <= TOLERANCE * Math.max(Math.abs(leaderFraction), Math.abs(followerFraction))) {
			return;
		}

		// The fraction is capped at 1, so the window never gets wider than the follower's limits.
		// A leader extent of 5 in 20 is 0.25, which gives an extent of 2 in follower limits 0..8.
		final double extent = Math.min(1, leaderFraction) * followerSpan;
		final double centre = follower.getValue() + follower.getExtent() / 2;
		double value = centre - extent / 2;
		if (value < follower.getMinimum()) {
			value = follower.getMinimum();
		}
		// This shift keeps the extent. With centre 7.5 and extent 2 in 0..8, value 6.5 would end
		// at 8.5, so value becomes 6.
		if (value + extent > follower.getMaximum()) {
			value = follower.getMaximum() - extent;
		}
		follower.setValue(this, value, extent);
	}
}
