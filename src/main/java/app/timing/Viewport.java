package app.timing;

/**
 * Drawing origin the level hands to paint: whatever is painted through it is shifted by x and y.
 */
public final class Viewport {

	public int x;
	public int y;
}
