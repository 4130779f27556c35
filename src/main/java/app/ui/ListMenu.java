/*
 * Shows a long text as a vertical list of one-line TextField children, one for each wrapped line,
 * each storing its character offset in the full text as parentOffset. layout rewraps the text into
 * new children. Keys 2 and 1 move focus to the next or previous line, keeping the cursor column.
 * The children write their edits into this container's text, then call layout and scrollTo, so the
 * list is rebuilt after every inserted or deleted character and focus lands on the line holding
 * the new cursor.
 */
package app.ui;

import Gameplay.Game;
import gfx.Painter;

public final class ListMenu extends Container
{
	private boolean circular;
	private int[] lineStarts = new int[100];
	private KeyPad lineKeyPad;
	
	public ListMenu()
	{
		this.type = TYPE_TEXT_BOX;
		setCircular(true);
	}

	/**
	 * The wrap width comes from getContentWidth, so if super.layout flips the overflowing flag,
	 * the items are rebuilt and laid out once more against the new state.
	 */
	public final void layout()
	{
		if (this.text == null)
		{
			return;
		}
		rebuildItems();
		boolean wasOverflowing = this.overflowing;
		super.layout();
		if (wasOverflowing != this.overflowing) {
			rebuildItems();
			super.layout();
		}
	}

	public final String getText()
	{
		return text;
	}

	/**
	 * Picks the last child whose parentOffset is at most cursorPos. For example, with offsets 0,
	 * 12 and 25 and cursorPos 15, it picks the second line and puts its cursor at 3. It needs at
	 * least one child.
	 */
	public final void scrollTo(int cursorPos)
	{
		int count = children().size();
		TextField item = (TextField)children().elementAt(0), cur;
		for (int index = 0;
				index < count && (cur = (TextField)children().elementAt(index)).parentOffset <= cursorPos; index++)
		{
			item = cur;
		}
		item.setCursor(cursorPos - item.parentOffset);
		setFocus(item);
	}
	
	/**
	 * Circular lists do not stop at the ends, and their lines are made read-only in rebuildItems.
	 */
	public final void setCircular(boolean circular)
	{
		this.circular = circular;
		stopAtEnds = !circular;
	}

	public final void setFocusable(boolean blind)
	{
		super.setFocusable(blind);
	}

	public final boolean isSingleFocusMode()
	{
		if (super.getFocusMode() == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Every line gets the same KeyPad instance, so typing continues on whichever line has focus.
	 * When circular, setReadOnly(true) takes the KeyPad away again.
	 */
	private void rebuildItems()
	{
		children().removeAllElements();
		if (this.lineKeyPad == null) {
			this.lineKeyPad = new KeyPad(new byte[]{0, 1, 2, 3});
		}
		KeyPad set = null;
		// lineStarts is filled here and becomes each line's parentOffset; it holds at most 100
		// lines.
		String[] elements = Painter.wrapText(text, this.font, getContentWidth(), lineStarts);
		int lines = elements.length;
		for (int i=0; i < lines; i++)
		{
			TextField item = new TextField((byte) 4);
			item.setKeyPad(lineKeyPad);
			if (i==0)
			{
				set = item.getKeyPad();
			}
			else
			{
				item.setKeyPad(set);
			}
			item.font = font;
			item.theme = theme;
			item.setReadOnly(circular);
			item.text = elements[i];
			item.parentOffset = lineStarts[i];
			this.children().append(item);
		}
	}

	public final boolean isAtEnd()
	{
		// Reports false only when a line has focus, the list is non-circular or overflowing, and
		// focus is not at the end of the last line. In every other case, including when nothing
		// has focus, it reports true.
		if (focused != null && (!circular || overflowing) &&
			((!focused.isAtEnd() || children().elementAt(children().size() - 1) != focused
			)))
		{
			return false;
		}
		return true;
	}

	public final boolean isAtStart()
	{
		if (focused != null && (!circular || overflowing) &&
			((!focused.isAtStart() || children().elementAt(0) != focused
			)))
		{
			return false;
		}
		return true;
	}
	
	public final void handleKey(boolean doInputs, int currentTime, int keyCode) {
		if (doInputs) {
			// The first press has no delay; after that the initial delay applies, then the repeat
			// delay.
			keyDelay = 0;
		}
		if (keyCode != 0 && Game.currentTime - currentTime >= keyDelay) {
			keyDelay = (keyDelay == 0 ? keyInitialDelay : keyRepeatDelay);
			if (focused == null) {
				return;
			}
			// TextField.isAtEnd and isAtStart always return true, so with TextField lines these
			// keys always change lines. setCursor clamps the carried column to the new line's
			// length.
			if (keyCode == 2) {
				if (!focused.isAtEnd()) {
					focused.handleKey(doInputs, currentTime, keyCode);
				} else {
					int pos = ((TextField) focused).getCursor();
					setFocus(nextItem(focused));
					((TextField) focused).setCursor(pos);
				}
			} else if (keyCode == 1) {
				if (focused.isAtStart()) {
					int pos = ((TextField) focused).getCursor();
					setFocus(previousItem(focused));
					((TextField) focused).setCursor(pos);
				} else {
					focused.handleKey(doInputs, currentTime, keyCode);
				}
			} else {
				focused.handleKey(doInputs, currentTime, keyCode);
			}
		}
	}
}
