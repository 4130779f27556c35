package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical bar beside content taller than its view: the thumb's length is the view's share of the
 * content and its position the scrolled share.
 */
public final class ScrollBar
{
	public static final int WIDTH = 4;

	private int viewHeight;
	private final int contentHeight;
	/** Content offset: 0 at the top, negative as the content moves up. */
	private int offset;

	public ScrollBar(int viewHeight, int contentHeight)
	{
		this.viewHeight = viewHeight;
		this.contentHeight = contentHeight;
	}

	public int getWidth()
	{
		return WIDTH;
	}

	public void setScroll(int viewHeight, int offset)
	{
		this.viewHeight = viewHeight;
		this.offset = offset;
	}

	public void paint(Graphics g, int x, int y)
	{
		int color = g.getColor();
		g.setColor(0x00404040);
		g.fillRect(x, y, WIDTH, viewHeight);
		// Example: a view of 100 over content of 400 gives a thumb of 25, at 25 when offset -100.
		int thumb = Math.max(WIDTH, viewHeight * viewHeight / Math.max(1, contentHeight));
		int top = -offset * viewHeight / Math.max(1, contentHeight);
		g.setColor(0x00C0C0C0);
		g.fillRect(x, y + Math.min(top, viewHeight - thumb), WIDTH, thumb);
		g.setColor(color);
	}
}
