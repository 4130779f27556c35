package timing;

/**
 * Eases a value from one number to another over a span of time. The curve is an ease-out: the
 * value moves fast at first and settles gently, reaching the target once the span has passed.
 */
public final class Easing {

	private Easing() {
	}

	/**
	 * The value elapsed ms into a move from from to to lasting duration ms. Before the start it
	 * is from, from duration on it is to. Example: 0 to 100 over 1000 ms gives 75 at 500 ms.
	 */
	public static int ease(int from, int to, int duration, int elapsed) {
		if (elapsed <= 0) {
			return from;
		}
		if (elapsed >= duration) {
			return to;
		}
		// progress t in thousandths, eased as 1 - (1 - t)^2
		int rest = 1000 - elapsed * 1000 / duration;
		int eased = 1000 - rest * rest / 1000;
		return from + (to - from) * eased / 1000;
	}

	/**
	 * Same move, but a value that comes within step of the target snaps onto it, so a slide
	 * toward 0 really stops. Example: 300 toward 0 over 1000 ms is 12 at 800 ms, within 20 of 0,
	 * so 0.
	 */
	public static int ease(int from, long to, int duration, int elapsed, long step) {
		int value = ease(from, (int) to, duration, elapsed);
		if (Math.abs(value - to) < step) {
			return (int) to;
		}
		return value;
	}
}
