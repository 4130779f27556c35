package app.ui;

import Gameplay.Game;
import Gameplay.Renderer;

import javax.microedition.lcdui.Graphics;

/**
 * A whole screen, and the stack of screens: each screen keeps the one it was shown over as
 * underlying, and the Renderer paints and updates the current one. Keys reach the commands of
 * the focused component and of everything around it first, then the focused component. The
 * screen's commands for the soft keys and the select key are drawn along its bottom.
 */
public class Screen extends Container
{
	private static Screen top;

	/** The screen this one was shown over; going back returns to it. */
	public Screen underlying;
	/** The screen is as tall as its content instead of its whole maximum height. */
	public boolean wrapContent;
	/** Takes its whole maximum height even when wrapping its content. */
	public boolean fullScreen;
	private boolean scrollable;

	public Screen()
	{
		setWidth(Game.screenWidth);
		setMaxHeight(Game.screenHeight);
	}

	public static Screen current()
	{
		return top;
	}

	/**
	 * Puts a screen on top. A dialog on top is closed by the screen it opens, unless that is a
	 * dialog too.
	 */
	public static void show(Screen screen)
	{
		if (screen == null || screen == top)
		{
			return;
		}
		Screen from = top;
		if (top != null && top.type == TYPE_DIALOG && screen.type != TYPE_DIALOG && top.underlying != null)
		{
			pop();
		}
		if (screen.underlying == null)
		{
			screen.underlying = top;
		}
		top = screen;
		enter(from);
	}

	private static Screen pop()
	{
		Screen closed = top;
		top = closed.underlying;
		closed.underlying = null;
		return closed;
	}

	private static void enter(Component from)
	{
		Renderer.getInstance().backgroundDirty = true;
		top.onEnter(from);
	}

	/**
	 * Closes the current screen and returns to the one beneath; the last screen stays.
	 */
	public static void goBack()
	{
		if (top != null && top.underlying != null)
		{
			enter(pop());
		}
	}

	public static void hideDialog()
	{
		if (top != null && top.type == TYPE_DIALOG)
		{
			goBack();
		}
	}

	/**
	 * Returns to the first screen, closing all others.
	 */
	public static void popAll()
	{
		Screen from = top;
		while (top.underlying != null)
		{
			pop();
		}
		if (from != top)
		{
			enter(from);
		}
	}

	/**
	 * Drops every screen between the first and the current one.
	 */
	public static void trim()
	{
		Screen root = top;
		while (root.underlying != null)
		{
			root = root.underlying;
		}
		if (root != top)
		{
			top.underlying = root;
		}
	}

	/**
	 * Returns to a screen in the stack, closing those above it, or shows it when it is not there.
	 */
	public static void resume(Screen screen)
	{
		Screen s = top;
		while (s != null && s != screen)
		{
			s = s.underlying;
		}
		if (s == null)
		{
			show(screen);
			return;
		}
		Screen from = top;
		while (top != screen)
		{
			pop();
		}
		if (from != top)
		{
			enter(from);
		}
	}

	/**
	 * Makes the screen live again and has its background drawn anew.
	 */
	public void activate()
	{
		active = true;
		Renderer.getInstance().backgroundDirty = true;
	}

	/**
	 * Takes the screen out of play; activate brings it back.
	 */
	public void dispose()
	{
		active = false;
	}

	/**
	 * Called when the screen becomes the current one, with the screen that was current before.
	 */
	public void onEnter(Component from)
	{
		activate();
	}

	/**
	 * A scrollable screen stops the focus at its first and last item and then scrolls its content
	 * with up and down.
	 */
	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
		stopAtEnds = scrollable;
	}

	public void layout()
	{
		super.layout();
		if (!wrapContent || fullScreen)
		{
			setContentHeight(getMaxHeight());
			place();
		}
	}

	/**
	 * The command for a key: the focused component's first, then those of each component around
	 * it up to the screen.
	 */
	public final Command commandFor(int key)
	{
		Component leaf = this;
		while (leaf.focused != null)
		{
			leaf = leaf.focused;
		}
		for (Component c = leaf; c != null; c = c == this ? null : c.parent)
		{
			Command[] commands = c.getCommands();
			for (int i = 0; commands != null && i < commands.length; i++)
			{
				if (commands[i].getActionFor((short) key) != 0)
				{
					return commands[i];
				}
			}
		}
		return null;
	}

	/**
	 * A key as the Renderer hands it on each frame it is held: on its first frame it runs the
	 * command it fires, if any; otherwise it goes to handleKey.
	 */
	public void processKey(boolean pressed, int pressTime, int keyCode)
	{
		Command command = pressed ? commandFor(keyCode) : null;
		if (command != null)
		{
			command.execute();
		}
		else
		{
			handleKey(pressed, pressTime, keyCode);
		}
	}

	public void handleKey(boolean pressed, int pressTime, int keyCode)
	{
		if (scrollable && (keyCode == 1 || keyCode == 2) && (keyCode == 2 ? isAtEnd() : isAtStart()))
		{
			if (pressed || Game.currentTime - pressTime >= keyInitialDelay)
			{
				scrollBy(keyCode == 2 ? font.getHeight() : -font.getHeight());
			}
			return;
		}
		super.handleKey(pressed, pressTime, keyCode);
	}

	public boolean paint(Graphics g, int x, int y)
	{
		if (!super.paint(g, x, y))
		{
			return false;
		}
		paintCommands(g);
		return true;
	}

	/**
	 * Draws the commands of the left and right soft keys and the select key along the bottom.
	 */
	protected void paintCommands(Graphics g)
	{
		int[] anchors = { 2048, 512, 1024 };
		for (int i = 0; i < anchors.length; i++)
		{
			Command command = commandFor(anchors[i]);
			if (command != null)
			{
				g.setColor(0x00FFFFFF);
				command.paint(g, 0, Game.screenHeight - command.getHeight());
			}
		}
	}
}
