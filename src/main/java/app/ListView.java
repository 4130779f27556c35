package app;

import app.ui.Command;
import app.ui.Component;
import app.ui.Container;

import util.Strings;

import java.util.Vector;

/**
 * A menu list: items stacked down the screen, one focused at a time. Commands 9 and 8 (the up
 * and down keys) move the focus, wrapping round at the ends, and 43 (the select key) runs the
 * focused item's Command. A held key goes on moving the focus through Container's key repeat.
 */
public final class ListView extends Container
{
	/** The Command each item runs when selected, by item index; null for none. */
	private final Vector actions = new Vector();

	public ListView()
	{
		setAlign((byte) 1);
		addCommand(new Command(this, (short) 9, 53, 1));
		addCommand(new Command(this, (short) 8, 53, 2));
		addCommand(new Command(this, (short) 43, Strings.get(18), 512));
	}

	/**
	 * Appends an item, made focusable, with the Command that selecting it runs (null for an item
	 * that acts through its own commands, such as a YesNoItem or a link).
	 */
	public void addItem(Component item, Command action)
	{
		item.setFocusable(true);
		children().append(item);
		actions.addElement(action);
	}

	public void scrollDown()
	{
		move(nextItem(focused));
	}

	public void scrollUp()
	{
		move(previousItem(focused));
	}

	/**
	 * The command moved the focus on the key's first frame; if the key is held, the next move
	 * waits the initial delay, as Container counts it.
	 */
	private void move(Component item)
	{
		if (item != null)
		{
			setFocus(item);
		}
		keyDelay = keyInitialDelay;
	}

	public void selectItem()
	{
		Command action = focusIndex >= 0 ? (Command) actions.elementAt(focusIndex) : null;
		if (action != null)
		{
			action.execute();
		}
	}
}
