package app;

import app.ui.Container;
import app.ui.Row;
import app.ui.TextField;

import common.BitmapFont;

/**
 * A grid of choices to pick one from: the space-separated words of choices, laid in rows no wider
 * than width. The focused Row's focused entry is the choice. Left and right move along a row, up
 * and down between rows; past the first or last row the focus leaves the grid.
 */
public final class Selector extends Container
{
	/**
	 * padding is the room round each entry's text.
	 */
	public Selector(String choices, BitmapFont font, int width, int padding)
	{
		setWidth(width);
		setAlign((byte) 1);
		stopAtEnds = true;
		Row row = null;
		int rowWidth = 0;
		int start = 0;
		while (start < choices.length())
		{
			int end = choices.indexOf(' ', start);
			if (end == -1)
			{
				end = choices.length();
			}
			if (end > start)
			{
				TextField entry = new TextField((byte) 0, choices.substring(start, end), font, true, true, true);
				entry.setPadding(padding);
				entry.updateFit();
				entry.setContentHeight(font.getHeight());
				if (row == null || rowWidth + entry.getWidth() > width)
				{
					row = new Row();
					children().append(row);
					rowWidth = 0;
				}
				row.children().append(entry);
				rowWidth += entry.getWidth();
			}
			start = end + 1;
		}
	}
}
