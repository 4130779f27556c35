package app.ui;

/**
 * Horizontal container: children side by side, as tall as the tallest, the focus moved with left
 * and right. A row is as wide as its children unless given a width.
 */
public class Row extends Container
{
	int nextKey() { return 8; }
	int previousKey() { return 4; }

	/**
	 * Up and down are never a row's, so they pass it by.
	 */
	public boolean isAtEnd() { return true; }
	public boolean isAtStart() { return true; }

	public void layout()
	{
		int total = 0;
		int tallest = 0;
		for (int i = 0; i < children().size(); i++)
		{
			Component child = (Component) children().elementAt(i);
			child.layout();
			total += child.getWidth();
			tallest = Math.max(tallest, child.getHeight());
		}
		if (getWidth() == 0)
		{
			setContentWidth(total);
		}
		setContentHeight(tallest);
		int x = getPadding() + Math.max(0, (getContentWidth() - total) / 2);
		for (int i = 0; i < children().size(); i++)
		{
			Component child = (Component) children().elementAt(i);
			child.setX(x);
			child.setY(getPadding() + (tallest - child.getHeight()) / 2);
			x += child.getWidth();
		}
		if (focused == null)
		{
			setFocus(nextItem(null));
		}
	}
}
