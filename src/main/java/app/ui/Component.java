package app.ui;

import Gameplay.Game;

import common.BitmapFont;

import gfx.Painter;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every interface element: a box with a position, an outer size bounded by a maximum, a
 * padding around the content, an optional text, font, background, border and interface frame,
 * commands and a KeyPad for input. Positions are relative to the parent; paint gets absolute
 * coordinates. Setting a width or height also makes it the maximum, so content set later stays
 * within the size the component was given.
 */
public class Component
{
	public static final int TYPE_TEXT_FIELD = 1;
	public static final int TYPE_TEXT_BLOCK = 2;
	public static final int TYPE_TEXT_BOX = 3;
	public static final int TYPE_DIALOG = 4;
	public static final int TYPE_LABELED = 5;
	public static final int TYPE_PAGE = 6;

	/** One of the TYPE_ constants; 0 for a plain component. */
	public int type;
	public String text;
	public BitmapFont font = BitmapFont.get((byte)0);
	/** Text colour, or -1 for black on a background and white elsewhere. */
	public int theme = -1;
	public Component parent;
	/** The child that has the focus; set through Container.setFocus. */
	public Component focused;
	public boolean active = true;
	public boolean visible = true;
	/** Background colour, or -1 for none. */
	public int backgroundColor = -1;
	public boolean bordered;
	/** Index of the focused child, or -1 for none. */
	public int focusIndex = -1;

	/**
	 * Key repeat: a new press clears keyDelay so the key acts at once; it then waits
	 * keyInitialDelay and afterwards keyRepeatDelay, measured from the press.
	 */
	protected int keyDelay;
	public int keyInitialDelay = 400;
	public int keyRepeatDelay = 120;
	protected int textOffsetY;

	private int x;
	private int y;
	private int width;
	private int height;
	private int innerWidth;
	private int maxWidth;
	private int maxHeight;
	private int padding;
	private boolean focusable;
	private boolean enabled = true;
	private boolean centered;
	private boolean highlighted;
	private byte align;
	private int sprite = -1;
	private KeyPad keyPad;
	private Command[] commands;

	public int getX() { return x; }
	public int getY() { return y; }
	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getMaxWidth() { return maxWidth; }
	public int getMaxHeight() { return maxHeight; }
	public int getPadding() { return padding; }
	public void setPadding(int padding) { this.padding = padding; }

	public void setWidth(int width)
	{
		this.width = width;
		this.maxWidth = width;
		this.innerWidth = 0;
	}

	public void setHeight(int height)
	{
		this.height = height;
		this.maxHeight = height;
	}

	public void setMaxHeight(int maxHeight)
	{
		this.maxHeight = maxHeight;
		if (maxHeight > 0 && height > maxHeight)
		{
			height = maxHeight;
		}
	}

	/**
	 * Width left for the content: the outer width less the padding, unless setInnerWidth narrowed
	 * it.
	 */
	public int getContentWidth()
	{
		return innerWidth > 0 ? innerWidth : Math.max(0, width - 2 * padding);
	}

	public void setContentWidth(int contentWidth)
	{
		width = contentWidth + 2 * padding;
		if (maxWidth > 0 && width > maxWidth)
		{
			width = maxWidth;
		}
		innerWidth = 0;
	}

	public void setInnerWidth(int innerWidth)
	{
		this.innerWidth = innerWidth;
	}

	public int getContentHeight()
	{
		return Math.max(0, height - 2 * padding);
	}

	/**
	 * Content taller than the maximum height is cut to it; the caller compares getContentHeight
	 * with what it asked for to find out.
	 */
	public void setContentHeight(int contentHeight)
	{
		height = contentHeight + 2 * padding;
		if (maxHeight > 0 && height > maxHeight)
		{
			height = maxHeight;
		}
	}

	public void setTextOffsetY(int offset) { textOffsetY = offset; }
	public void setFocusable(boolean focusable) { this.focusable = focusable; }

	/**
	 * Focusable when made so or when it takes input through a KeyPad, and while it is shown and
	 * enabled.
	 */
	public boolean isFocusable()
	{
		return (focusable || keyPad != null) && visible && enabled;
	}

	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public void setCentered(boolean centered) { this.centered = centered; }
	public boolean isCentered() { return centered; }
	public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
	public void setVisible(boolean visible) { this.visible = visible; }

	/**
	 * How children are placed: 1 centres them across, 2 centres them down, 3 both.
	 */
	public void setAlign(byte align) { this.align = align; }
	public byte getAlign() { return align; }
	public void setSprite(int frame) { sprite = frame; }
	public int getSprite() { return sprite; }
	public void setKeyPad(KeyPad keyPad) { this.keyPad = keyPad; }
	public KeyPad getKeyPad() { return keyPad; }

	/**
	 * True while every component from this one up to its screen is its parent's focus.
	 */
	public boolean hasFocus()
	{
		return parent == null || (parent.focused == this && parent.hasFocus());
	}

	public void addCommand(Command command)
	{
		if (command == null)
		{
			return;
		}
		int count = commands == null ? 0 : commands.length;
		Command[] more = new Command[count + 1];
		for (int i = 0; i < count; i++)
		{
			more[i] = commands[i];
		}
		more[count] = command;
		commands = more;
	}

	public Command[] getCommands() { return commands; }
	public void clearCommands() { commands = null; }

	/**
	 * Without text the component keeps its size; with text and no width yet it fits the text.
	 */
	public void layout()
	{
		if (text != null && width == 0)
		{
			setContentWidth(font.stringWidth(text));
		}
		if (height == 0)
		{
			setContentHeight(font.getHeight());
		}
	}

	/**
	 * Per-frame step; the plain component has nothing that changes over time.
	 */
	public void update()
	{
	}

	/**
	 * Keys reach the focused component; the plain component takes none.
	 */
	public void handleKey(boolean pressed, int pressTime, int keyCode)
	{
	}

	/**
	 * Whether keys that move forward or back would leave this component; a plain component does
	 * not scroll, so both are true.
	 */
	public boolean isAtEnd() { return true; }
	public boolean isAtStart() { return true; }

	/**
	 * Draws the highlight, background, frame and border and leaves the text colour set for the
	 * subclass; returns false when hidden or inactive.
	 */
	public boolean paint(Graphics g, int x, int y)
	{
		if (!visible || !active)
		{
			return false;
		}
		if (highlighted)
		{
			Painter.drawPanel(g, x, y, width, height, 0);
		}
		if (backgroundColor != -1)
		{
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);
		}
		if (sprite != -1)
		{
			Painter.drawFrame(g, Game.sprites, sprite, false, x, y);
		}
		if (bordered)
		{
			g.setColor(isFocusable() && hasFocus() ? 0x00FFCC00 : 0x00808080);
			g.drawRect(x, y, width - 1, height - 1);
		}
		g.setColor(theme != -1 ? theme : backgroundColor != -1 ? 0 : 0x00FFFFFF);
		return true;
	}
}
