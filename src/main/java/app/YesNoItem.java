package app;

import app.ui.Component;

import common.BitmapFont;
import gfx.Painter;
import util.Strings;

import javax.microedition.lcdui.Graphics;

/**
 * A setting that is on or off: its label on the left and "Да" and "Нет" on the right, the chosen
 * one lit. Commands 39 and 40, which its screen gives it, choose yes or no.
 */
public final class YesNoItem extends Component
{
	private boolean selected;

	public YesNoItem(String label, boolean selected)
	{
		text = label;
		font = BitmapFont.get((byte) 1);
		this.selected = selected;
		bordered = true;
		setPadding(2);
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Takes the width its list gives it and one line of text.
	 */
	public void layout()
	{
		setContentHeight(font.getHeight());
	}

	public boolean paint(Graphics g, int x, int y)
	{
		if (!super.paint(g, x, y))
		{
			return false;
		}
		x += getPadding();
		y += getPadding();
		Painter.drawString(g, x, y, text, font);
		String yes = Strings.get(6);
		String no = Strings.get(7);
		int noX = x + getContentWidth() - font.stringWidth(no);
		int yesX = noX - font.stringWidth(yes + "  ");
		g.setColor(selected ? 0x00FFCC00 : 0x00707070);
		Painter.drawString(g, yesX, y, yes, font);
		g.setColor(selected ? 0x00707070 : 0x00FFCC00);
		Painter.drawString(g, noX, y, no, font);
		return true;
	}
}
