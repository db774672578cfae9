/*
 * Holds a scroll position and velocity that a subclass moves in onUpdate, plus limits that the
 * position can pass and be pulled back from. Callers first seed it with setState, then call update
 * with the current time in milliseconds. update gives onUpdate the time since the last call,
 * capped at 50 ms, and then stores the new time for the next step.
 */
package com.lge.hms.remote;

/**
 * The motion of a flung list: a position and a velocity that a subclass moves on each update,
 * and the limits past which it pulls the position back.
 */
public abstract class Dynamics {
	private static final int MAX_TIMESTEP = 50;

	protected float mPosition;
	protected float mVelocity;
	protected float mMaxPosition = Float.MAX_VALUE;
	protected float mMinPosition = -Float.MAX_VALUE;
	protected long mLastTime = 0;

	public void setState(final float position, final float velocity, final long now) {
		mVelocity = velocity;
		mPosition = position;
		mLastTime = now;
	}

	public float getPosition() {
		return mPosition;
	}

	public float getVelocity() {
		return mVelocity;
	}

	public boolean isAtRest(final float velocityTolerance, final float positionTolerance) {
		final boolean standingStill = Math.abs(mVelocity) < velocityTolerance;
		// A position up to positionTolerance past a limit still counts as at rest: with max 100
		// and tolerance 5, position 103 gives 98 < 100.
		final boolean withinLimits = mPosition - positionTolerance < mMaxPosition
				&& mPosition + positionTolerance > mMinPosition;
		return standingStill && withinLimits;
	}

	public void setMaxPosition(final float maxPosition) {
		mMaxPosition = maxPosition;
	}

	public void setMinPosition(final float minPosition) {
		mMinPosition = minPosition;
	}

	public void update(final long now) {
		// A 200 ms stall between frames is treated as 50 ms, so one step never covers more than 50
		// ms of motion.
		int dt = (int) (now - mLastTime);
		if (dt > MAX_TIMESTEP) {
			dt = MAX_TIMESTEP;
		}
		onUpdate(dt);
		mLastTime = now;
	}

	protected float getDistanceToLimit() {
		// This is the signed distance back to the crossed limit, and zero inside the limits.
		// Position 120 with max 100 gives -20, and position -30 with min 0 gives 30.
		float distanceToLimit = 0;
		if (mPosition > mMaxPosition) {
			distanceToLimit = mMaxPosition - mPosition;
		} else if (mPosition < mMinPosition) {
			distanceToLimit = mMinPosition - mPosition;
		}
		return distanceToLimit;
	}

	protected abstract void onUpdate(int dt);
}
