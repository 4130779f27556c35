package app;

import app.ui.Component;

/**
 * Blank room between components: a fixed width and height with nothing drawn and no focus.
 */
public final class Spacer extends Component
{
	public Spacer(int width, int height)
	{
		setWidth(width);
		setHeight(height);
	}
}
