/*
 * Mutable rectangle of position and size; the copy constructor reads another rectangle's four
 * fields into a new one.
 */
package util;

/**
 * A rectangle: position and size.
 */
public final class Rect {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect(Rect other) {
		this(other.x, other.y, other.width, other.height);
	}
}
