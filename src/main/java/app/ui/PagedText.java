/*
 * Shows read-only text that wraps to its width, as a window of lines from firstLine to lastLine
 * that keys 2 and 1 move one line at a time. layout wraps the text and, when it is taller than the
 * content area, creates a scrollbar and wraps again at the narrower width. paint draws the window
 * top-down until its last line is the final line, then draws bottom-aligned upward. The scrollbar
 * position is derived from the same indices.
 */
package app.ui;

import Gameplay.Game;
import common.BitmapFont;
import gfx.Painter;
import javax.microedition.lcdui.Graphics;

public final class PagedText extends Component
{
	private String[] lines;
	private int[] lineOffsets;
	private int firstLine;
	private int lastLine;
	private ScrollBar scrollbar;
	private boolean centered;

	public PagedText()
	{
		this.type = TYPE_TEXT_BLOCK;
	}
	
	public PagedText(String text)
	{
		this.type = TYPE_TEXT_BLOCK;
		this.text = text;
	}

	public PagedText(String text, BitmapFont font)
	{
		this.type = TYPE_TEXT_BLOCK;
		this.text = text;
		this.font = font;
	}

	public final void setCentered(boolean centered)
	{
		this.centered = centered;
	}
	
	/**
	 * lastLine is set from the number of lines that fit, but only while scrolled to the top. For
	 * example, content height 100 and font height 12 give 8 lines, so lastLine is 7.
	 */
	public final void layout()
	{
		this.wrapText(true);
		if (this.firstLine == 0)
		{
			this.lastLine = getContentHeight() / this.font.getHeight() - 1;
		}
	}

	private void wrapText(boolean fitScrollBar)
	{
		// With fitScrollBar true, the text wraps a second time after the width shrinks to make room
		// for the scrollbar, then stops.
		while (this.text != null && this.text.length() != 0 && this.getContentWidth() != 0)
		{
			this.lines = Painter.wrapText(this.text, this.font, this.getContentWidth(), null);
			this.lineOffsets = new int[this.lines.length];
			// Without centering, the offsets stay zero. Centering uses half the leftover width: a
			// 60-pixel line in a 100-pixel area starts at 20.
			if (centered)
			{
				for (int index = 0; index < this.lines.length; index++)
				{
					this.lineOffsets[index] = (this.getContentWidth() - this.font.stringWidth(this.lines[index]) >> 1);
				}
			}
			int i = this.font.getHeight() * this.lines.length;
			this.setContentHeight(i);

			// Stops when the text is empty or fits, so no scrollbar is created.
			if (i == 0 || i <= this.getContentHeight())
			{
				return;
			}

			this.scrollbar = new ScrollBar(this.getContentHeight(), i);
			this.setFocusable(this.isFocusable());
			if (!fitScrollBar)
			{
				break;
			}
			fitScrollBar = false;
			// make room for the scrollbar and wrap again
			this.setInnerWidth(this.getWidth() - 3 * this.getPadding() - this.scrollbar.getWidth());
		}
	}
	
	public final boolean paint(Graphics g, int xPos, int yPos)
	{
		if (!super.paint(g, xPos, yPos))
		{
			return false;
		}
		
		int x = xPos + this.getPadding();
		int y = yPos + getPadding();
		Painter.pushClip(g, x, y, this.getWidth() - 2 * this.getPadding(), this.getContentHeight(), true);
		
		int sbY = 0;
		// Before the end, lines firstLine through lastLine+1 are drawn top-down, the extra line
		// being cut by the clip. The scrollbar offset is minus the scrolled height: firstLine 3
		// with a 12-pixel font gives -36.
		if (this.lastLine != this.lines.length - 1)
		{
			int lastY = 0;
			int line = this.lastLine + 1;
			sbY = -firstLine * this.font.getHeight();
			for (int index = this.firstLine; index <= line; index++)
			{
				Painter.drawString(g, x + this.lineOffsets[index], y + lastY, this.lines[index], this.font); 
				lastY += this.font.getHeight();
			}
		}
		else
		{
			// At the end, lines are drawn from the bottom upward, from lastLine down to one line
			// above firstLine. The final line sits on the bottom edge, and the scrollbar offset is
			// the content height minus the full text height.
			int currentLine = -this.font.getHeight();
			int firstDrawn = firstLine;
			if (firstLine != 0)
			{
				firstDrawn--;
			}

			sbY = this.getContentHeight() - this.lines.length * this.font.getHeight();
			for (int line = this.lastLine; line >= firstDrawn; line--)
			{
				Painter.drawString(g, x + this.lineOffsets[line], y + this.getContentHeight() + currentLine, this.lines[line], this.font);
				currentLine -= this.font.getHeight();
			}
		}

		if (this.scrollbar != null)
		{
			scrollbar.setScroll(getContentHeight(), sbY);
			scrollbar.paint(g,x + this.getPadding() + this.getContentWidth(), y);
		}

		Painter.popClip(g);
		
		return true;
	}

	public final boolean isAtEnd()
	{
		if (this.lastLine == this.lines.length - 1)
		{
			return true;
		}
		return false;
	}

	public final boolean isAtStart()
	{
		if (this.firstLine == 0)
		{
			return true;
		}
		return false;
	}
	
	public final void handleKey(boolean doInputs, int currentTime, int keyCode)
	{
		if (doInputs)
		{
			keyDelay = 0;
		}
		if (keyCode != 0 && Game.currentTime - currentTime >= keyDelay)
		{
			keyDelay = (keyDelay == 0 ? keyInitialDelay : keyRepeatDelay);
			if (keyCode == 2)
			{
				// Scrolling moves both indices together, so the window size stays as set by
				// layout.
				if (this.lastLine < this.lines.length - 1)
				{
					this.firstLine++;
					this.lastLine++;
				}			
			}
			else if (keyCode == 1)
			{
				if (firstLine > 0)
				{
					firstLine--;
					lastLine--;
				}
			}
		}
	}
}
