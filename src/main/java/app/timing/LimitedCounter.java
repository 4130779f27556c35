/*
 * Clamps a time span to a limit and records when the limit was exceeded, so a caller can consume
 * that flag once. updateFromTicks measures the span since the last reset or invalidate.
 */
package app.timing;

import Gameplay.Game;

public final class LimitedCounter {

	public int value;
	public int limit;
	private boolean limitReached;
	private boolean resetOnLimit;
	private int lastMsec;
	public boolean enabled = true;

	public LimitedCounter(int _limit, boolean _reset) {

		limit = _limit;
		resetOnLimit = _reset;

	}

	public final void reset() {

		lastMsec = Game.gameTime;
		value = 0;
		limitReached = false;

	}

	public final void invalidate() {

		lastMsec = -1000000;
		limitReached = false;

	}

	public final boolean consumeLimitReached() {

		boolean ret = limitReached;
		limitReached = false;
		return ret;

	}

	public final int update(int timeSpan) {

		// A limit of zero or a disabled counter passes the span through unchanged and never sets
		// the flag.
		if (limit == 0 || !enabled) {

			return timeSpan;

		} else {

			value = timeSpan;

			if (value > limit) {

				if (resetOnLimit) {

					reset();

				}

				limitReached = true;

				return limit;

			} else {

				return value;

			}
		}

	}

	public final int updateFromTicks() {

		return update(Game.gameTime - lastMsec);

	}

}
