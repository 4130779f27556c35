package app;

import app.ui.Component;

import gfx.Painter;

import javax.microedition.lcdui.Graphics;

/**
 * Pages of text shown one at a time, turned by commands 10 (next) and 11 (previous); turning
 * stops at the first and last page. The pager is as tall as its longest page, and below the text
 * it shows which page is open, e.g. "< 2/3 >".
 */
public final class Pager extends Component
{
	private final String[] pages;
	private String[][] lines;
	private int page;

	public Pager(String[] pages)
	{
		this.pages = pages;
	}

	public void nextPage()
	{
		if (page < pages.length - 1)
		{
			page++;
		}
	}

	public void previousPage()
	{
		if (page > 0)
		{
			page--;
		}
	}

	/**
	 * Wraps every page to the width; the height fits the longest page plus the page line.
	 */
	public void layout()
	{
		lines = new String[pages.length][];
		int tallest = 0;
		for (int i = 0; i < pages.length; i++)
		{
			lines[i] = Painter.wrapText(pages[i], font, getContentWidth(), null);
			tallest = Math.max(tallest, lines[i].length);
		}
		setContentHeight((tallest + (pages.length > 1 ? 1 : 0)) * font.getHeight());
	}

	public boolean paint(Graphics g, int x, int y)
	{
		if (!super.paint(g, x, y))
		{
			return false;
		}
		x += getPadding();
		y += getPadding();
		Painter.pushClip(g, x, y, getContentWidth(), getContentHeight(), true);
		String[] text = lines[page];
		for (int i = 0; i < text.length; i++)
		{
			Painter.drawString(g, x, y + i * font.getHeight(), text[i], font);
		}
		if (pages.length > 1)
		{
			String mark = (page > 0 ? "< " : "  ") + (page + 1) + "/" + pages.length + (page < pages.length - 1 ? " >" : "  ");
			Painter.drawString(g, x + (getContentWidth() - font.stringWidth(mark)) / 2,
				y + getContentHeight() - font.getHeight(), mark, font);
		}
		Painter.popClip(g);
		return true;
	}
}
