package app.ui;

import Gameplay.Game;

import gfx.Painter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical container: children stacked from the top, the focus moved between the focusable ones
 * with up and down. Content taller than the container scrolls to keep the focus in view and shows
 * a ScrollBar, which takes its width from the content.
 */
public class Container extends Component
{
	/** True while the children are taller than the container. */
	protected boolean overflowing;
	/** Focus stops at the first and last child instead of wrapping round. */
	protected boolean stopAtEnds;
	private final Children children = new Children(this);
	private int scrollY;
	private int childrenHeight;
	/** The child the scroll last followed; the scroll follows the focus only when it moves. */
	private Component scrolledTo;

	/**
	 * The list of children; appending a component makes this container its parent.
	 */
	public static final class Children extends Vector
	{
		private final Component owner;

		Children(Component owner)
		{
			this.owner = owner;
		}

		public void append(Component child)
		{
			child.parent = owner;
			addElement(child);
		}
	}

	public final Children children()
	{
		return children;
	}

	/** Key that moves the focus forward, and back. */
	int nextKey() { return 2; }
	int previousKey() { return 1; }

	public int getContentWidth()
	{
		return super.getContentWidth() - (overflowing ? ScrollBar.WIDTH + getPadding() : 0);
	}

	/**
	 * Lays the children out and stacks them; children without a width take the content width.
	 * The container's own height follows the children within its maximum.
	 */
	public void layout()
	{
		int total = 0;
		int widest = 0;
		for (int i = 0; i < children.size(); i++)
		{
			Component child = (Component) children.elementAt(i);
			if (child.getWidth() == 0 && !(child instanceof Row) && getContentWidth() > 0)
			{
				child.setWidth(getContentWidth());
			}
			child.layout();
			total += child.getHeight();
			widest = Math.max(widest, child.getWidth());
		}
		if (getWidth() == 0)
		{
			setContentWidth(widest);
		}
		setContentHeight(total);
		childrenHeight = total;
		overflowing = total > getContentHeight();
		place();
		if (focused == null)
		{
			setFocus(nextItem(null));
		}
	}

	/**
	 * Sets each child's position; centred children and align 1 centre across, and align 2 centres
	 * the whole stack down when it is shorter than the container.
	 */
	void place()
	{
		int y = (getAlign() & 2) != 0 ? Math.max(0, (getContentHeight() - childrenHeight) / 2) : 0;
		for (int i = 0; i < children.size(); i++)
		{
			Component child = (Component) children.elementAt(i);
			boolean centre = child.isCentered() || (getAlign() & 1) != 0;
			child.setX(getPadding() + (centre ? (getContentWidth() - child.getWidth()) / 2 : 0));
			child.setY(getPadding() + y);
			y += child.getHeight();
		}
	}

	/**
	 * Gives the focus to a child or to any component inside one; each container on the way takes
	 * the next one down as its focus.
	 */
	public void setFocus(Component target)
	{
		if (target == null)
		{
			focused = null;
			focusIndex = -1;
			return;
		}
		for (Component c = target; c != null && c != this; c = c.parent)
		{
			if (c.parent != null)
			{
				c.parent.focused = c;
				c.parent.focusIndex = c.parent instanceof Container
					? ((Container) c.parent).children.indexOf(c) : -1;
			}
		}
	}

	/**
	 * The next focusable child after current (the first for null); past the last it wraps to the
	 * first unless stopAtEnds, when it gives null.
	 */
	public Component nextItem(Component current)
	{
		return step(current, 1);
	}

	public Component previousItem(Component current)
	{
		return step(current, -1);
	}

	private Component step(Component current, int direction)
	{
		int count = children.size();
		int start = current == null ? (direction > 0 ? -1 : count) : children.indexOf(current);
		for (int n = 1; n <= count; n++)
		{
			int index = start + n * direction;
			if (index < 0 || index >= count)
			{
				if (stopAtEnds || current == null)
				{
					return null;
				}
				index = (index + count) % count;
			}
			Component child = (Component) children.elementAt(index);
			if (child.isFocusable())
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * 1 when the container is focused as one whole, having no focusable child; 0 when the focus
	 * moves between its children.
	 */
	public int getFocusMode()
	{
		return nextItem(null) == null ? 1 : 0;
	}

	public boolean isFocusable()
	{
		return (super.isFocusable() || nextItem(null) != null) && visible;
	}

	/**
	 * At the end when the focus can go no further forward here and its own focus is at its end.
	 */
	public boolean isAtEnd()
	{
		return focused == null || (focused.isAtEnd() && (stopAtEnds ? nextItem(focused) == null : nextItem(focused) == focused));
	}

	public boolean isAtStart()
	{
		return focused == null || (focused.isAtStart() && (stopAtEnds ? previousItem(focused) == null : previousItem(focused) == focused));
	}

	/**
	 * Keys go to the focused child first; the keys along this container's direction move the focus
	 * once that child is at its end.
	 */
	public void handleKey(boolean pressed, int pressTime, int keyCode)
	{
		if (pressed)
		{
			keyDelay = 0;
		}
		boolean forward = keyCode == nextKey();
		boolean back = keyCode == previousKey();
		if (focused != null && ((!forward && !back) || (forward && !focused.isAtEnd()) || (back && !focused.isAtStart())))
		{
			focused.handleKey(pressed, pressTime, keyCode);
			return;
		}
		if ((forward || back) && Game.currentTime - pressTime >= keyDelay)
		{
			keyDelay = keyDelay == 0 ? keyInitialDelay : keyRepeatDelay;
			Component next = forward ? nextItem(focused) : previousItem(focused);
			if (next != null)
			{
				setFocus(next);
			}
		}
	}

	public void update()
	{
		for (int i = 0; i < children.size(); i++)
		{
			((Component) children.elementAt(i)).update();
		}
	}

	/**
	 * Draws the children within the content area, scrolled so the focused child is in view, and
	 * the scroll bar while they overflow.
	 */
	public boolean paint(Graphics g, int x, int y)
	{
		if (!super.paint(g, x, y))
		{
			return false;
		}
		if (overflowing && focused != null && focused != scrolledTo)
		{
			scrolledTo = focused;
			int top = focused.getY() - getPadding();
			if (top < scrollY)
			{
				scrollY = top;
			}
			else if (top + focused.getHeight() > scrollY + getContentHeight())
			{
				scrollY = top + focused.getHeight() - getContentHeight();
			}
		}
		else if (!overflowing)
		{
			scrollY = 0;
		}
		Painter.pushClip(g, x, y + getPadding(), getWidth(), getContentHeight(), true);
		for (int i = 0; i < children.size(); i++)
		{
			Component child = (Component) children.elementAt(i);
			child.paint(g, x + child.getX(), y + child.getY() - scrollY);
		}
		Painter.popClip(g);
		if (overflowing)
		{
			ScrollBar bar = new ScrollBar(getContentHeight(), childrenHeight);
			bar.setScroll(getContentHeight(), -scrollY);
			bar.paint(g, x + getWidth() - getPadding() - ScrollBar.WIDTH, y + getPadding());
		}
		return true;
	}

	/**
	 * Scrolls by a step when nothing inside can take the focus further; used by scrollable screens.
	 */
	boolean scrollBy(int step)
	{
		int limit = Math.max(0, childrenHeight - getContentHeight());
		int target = Math.max(0, Math.min(limit, scrollY + step));
		boolean moved = target != scrollY;
		scrollY = target;
		return moved;
	}
}
