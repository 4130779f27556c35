/*
 * Single-line text field with a blinking cursor, horizontal scrolling and optional KeyPad input.
 * update pulls typed characters from the KeyPad. When the parent is a text-box list, edits go into
 * the parent's whole text at parentOffset plus the cursor, after which the parent rebuilds and
 * scrollTo refocuses. Otherwise the field edits its own text. A cursor pushed past either end also
 * hands off to the parent while more text exists there. The field's command is removed when the
 * cursor returns to 0 and restored when it moves away. With a marker, the text is split around it
 * and the tail is right-aligned.
 */
package app.ui;

import Gameplay.Game;
import common.BitmapFont;
import gfx.Painter;
import util.Rect;
import javax.microedition.lcdui.Graphics;

public final class TextField extends Component
{
	private boolean readOnly;
	private int cursorPos;
	private int prevCursorPos;
	private Rect cursorRect = new Rect();
	private int lastBlinkTime;
	private int scrollX;
	private boolean blinkVisible = true;
	public int parentOffset;
	private Command submitCommand;
	private String marker;

	public TextField(byte keyPadType)
	{
		initialize(keyPadType, "", this.font, false, false);
	}

	public TextField(byte keyPadType, String text, BitmapFont font, boolean readOnly, boolean fit, boolean focusable)
	{
		setFocusable(focusable);
		initialize(keyPadType, text, font, readOnly, fit);
	}
	
	public TextField(String text, String marker, BitmapFont font)
	{
		this.marker = marker;
		initialize((byte) 0, text, font, true, false);
	}

	/**
	 * Text and font must be set before layout, which reads the font height and the text length.
	 */
	private void initialize(byte keyPadType, String text, BitmapFont font, boolean readOnly, boolean fit)
	{
		if (!readOnly) {
			backgroundColor = 0x00FFFFFF;
		}
		this.bordered = true;

		this.type = TYPE_TEXT_FIELD;

		switch (keyPadType)
		{
			case 1:
				this.setKeyPad(new KeyPad(new byte[]{4}));
				break;
			case 2:
				this.setKeyPad(new KeyPad(new byte[]{0, 1}));
				break;
			case 3:
				this.setKeyPad(new KeyPad(new byte[]{2, 3}));
				break;
			case 4:
				this.setKeyPad(new KeyPad(new byte[]{0, 1, 2, 3}));
				break;
			case 5:
				this.setKeyPad(new KeyPad(new byte[]{5}));
				break;
			default:
				break;
		}

		this.text = text;
		this.setReadOnly(readOnly);
		this.font = font;
		if (fit)
		{
			this.updateFit();
		}

		this.layout();
		this.update();
	}

	public final void updateFit()
	{
		this.setContentWidth(this.font.stringWidth(this.text));
	}

	/**
	 * Centers the text vertically. Editable fields put the cursor at the end of the text and
	 * read-only fields at the start. An editable field gets its default command only once, while
	 * submitCommand is still null.
	 */
	public final void layout()
	{
		if (this.getContentHeight() <= 0)
		{
			setContentHeight(this.font.getHeight());
		}
		this.setTextOffsetY((this.getHeight() - this.font.getHeight()) / 2);
		super.layout();
		if (this.getKeyPad() != null)
		{
			getKeyPad().attach(this);
		}
		if (!this.readOnly && this.text != null)
		{
			this.setCursor(this.text.length());
		}
		else
		{
			this.setCursor(0);
		}

		if (!this.readOnly && this.submitCommand==null)
		{
			this.setCommand(new Command(this, (short) 2, "\u0421\u0442\u0435\u0440\u0435\u0442\u044c", 2048, 4096));
		}
	}

	public final void update()
	{
		// Input, scrolling and command checks run only for an active field that has focus.
		if (active && this.hasFocus())
		{
			super.update();
			if (!readOnly)
			{
				this.updateCursorRect();
				int keyCode;
				
				if (this.getKeyPad() != null && (keyCode = this.getKeyPad().pollChar()) != -1)
				{
					char keyChar = (char)keyCode;
					// Inside a list, the character goes into the parent's full text and the parent
					// rebuilds its lines. scrollTo then focuses whichever line now holds the
					// position just after the new character.
					if (parent != null && parent.type == TYPE_TEXT_BOX) {
						parent.text = insertChar(parent.text, cursorPos+parentOffset, keyChar);
						parent.layout();
						((ListMenu)parent).scrollTo(cursorPos+1+parentOffset);
					} else {
						this.text = insertChar(this.text, this.cursorPos, keyChar);
						this.moveCursorRight();
						// The nested update runs the scroll and command checks again against the
						// new text and cursor.
						this.update();	
					}
				}
				// Scrolls by one character width to keep the cursor visible: the right case by the
				// character before the cursor, the left case by the one after it. At the end of the
				// text, where no character follows, the left case scrolls just far enough to show
				// the cursor again.
				if (this.cursorRect.x > this.getContentWidth())
				{
					this.scrollX -= this.font.stringWidth(this.text.substring(this.cursorPos - 1, this.cursorPos));
					this.updateCursorRect();
				}
				else if (this.cursorRect.x - this.getPadding() < 0 && this.scrollX < 0)
				{
					this.scrollX += this.cursorPos < this.text.length()
						? this.font.stringWidth(this.text.substring(this.cursorPos, this.cursorPos + 1))
						: this.getPadding() - this.cursorRect.x;
					this.updateCursorRect();
				}
			}
			
			// prevCursorPos is set only by the move methods, so the command is dropped when a move
			// reaches 0 from a later position. It is put back whenever the cursor is past 0 and no
			// command is present.
			if (prevCursorPos > 0 && cursorPos == 0)
			{
				super.clearCommands();
			}
			else if (cursorPos > 0 && (getCommands() == null || getCommands()[0] == null))
			{
				this.setCommand(submitCommand);
			}
		}
	}

	/**
	 * Replaces all commands with this one and remembers it, so update can reinstate it later.
	 */
	public final void setCommand(Command newCmd)
	{
		this.clearCommands();
		submitCommand = newCmd;
		super.addCommand(submitCommand);
	}
	
	public final Command getCommand() {
		return submitCommand;
	}

	public final void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
	}

	public final void setCentered(boolean enabled)
	{
		super.setCentered(enabled);
	}

	public final void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
		// Removing the KeyPad means update receives no characters. handleKey also returns early
		// while the field is read-only.
		if (readOnly)
		{
			this.setKeyPad(null);
		}
	}

	public final boolean paint(Graphics g, int xPos, int yPos)
	{
		if (active && visible)
		{
			if (!super.paint(g, xPos, yPos))
			{
				return false;
			}

			int x = xPos + getPadding();
			int y = yPos + getPadding() + textOffsetY;
			
			Painter.pushClip(g, x , y, this.getContentWidth(), this.getContentHeight(), true);
			if (marker == null)
			{
				Painter.drawString(g, x + this.scrollX, y, this.text, this.font);
			}
			else
			{
				// The text must contain the marker. Text before it is drawn at the left, and text
				// after it is right-aligned to the content width; the marker itself is not drawn.
				// For example, "A|B" with marker "|" draws "A" at the left and "B" at the right
				// edge.
				int index = this.text.indexOf(marker);
				String before = this.text.substring(0, index);
				String after = this.text.substring(index + marker.length(), this.text.length());
				Painter.drawString(g, x + this.scrollX, y, before, this.font);
				Painter.drawString(g, x + this.scrollX + this.getContentWidth() - this.font.stringWidth(after), y, after, this.font);
			}

			Painter.popClip(g);

			if (this.hasFocus())
			{
				if (!this.readOnly)
				{
					// The caller's color is restored afterwards, so the black cursor color does
					// not carry into later drawing.
					int baseMenuColor = g.getColor();
					g.setColor(0x00000000);
					// the cursor is drawn for 400 ms, then hidden until 800 ms have passed
					if (this.blinkVisible && Game.currentTime >= this.lastBlinkTime + 400)
					{
						if (Game.currentTime > this.lastBlinkTime + 800)
						{
							this.lastBlinkTime = Game.currentTime;
						}
					}
					else
					{
						g.drawRect(xPos + this.cursorRect.x, yPos + this.cursorRect.y, this.cursorRect.width, this.cursorRect.height);
					}
					g.setColor(baseMenuColor);
				}
			}
			
			return true;
		}
		return false;
	}

	public final void setCursor(int cursorPos)
	{
		// Clamps to 0 through text length before updating the rectangle, so unlike the move
		// methods it never hands off to the parent. Example: a length of 5 and setCursor(9) give
		// 5.
		this.cursorPos = cursorPos;
		if (this.cursorPos < 0)
		{
			this.cursorPos = 0;
		}
		else if (this.cursorPos > this.text.length())
		{
			this.cursorPos = this.text.length();
		}
		this.updateCursorRect();
	}

	public final int getCursor()
	{
		return this.cursorPos;
	}

	private void moveCursorLeft()
	{
		// Resetting lastBlinkTime makes the cursor visible right after a move. prevCursorPos feeds
		// the command check in update.
		this.lastBlinkTime = Game.currentTime;
		this.prevCursorPos = this.cursorPos;
		this.cursorPos--;
		this.updateCursorRect();
	}

	private void moveCursorRight()
	{
		this.lastBlinkTime = Game.currentTime;
		this.prevCursorPos = this.cursorPos;
		this.cursorPos++;
		this.updateCursorRect();
	}
	
	private void updateCursorRect()
	{
		// Before the start, a line with a positive offset refocuses the parent at the absolute
		// position. For example, offset 12 and cursor -1 call scrollTo(11), which lands on the
		// previous line. Past the end, it moves on while the parent text has more characters.
		// Otherwise the cursor is clamped.
		if (this.cursorPos < 0)
		{
			if (parentOffset > 0 && parent != null && parent.type == TYPE_TEXT_BOX) {
				((ListMenu)parent).scrollTo(parentOffset + this.cursorPos);
				return;
			} else {
				this.cursorPos = 0;
			}
		}
		else if (this.cursorPos > this.text.length())
		{
			if (parent != null && parent.type == TYPE_TEXT_BOX && parentOffset+cursorPos < parent.text.length()) {
				((ListMenu)parent).scrollTo(parentOffset + this.cursorPos);
				return;
			} else {
				this.cursorPos = this.text.length();
			}
		}
		this.cursorRect.y = getPadding() / 2;
		this.cursorRect.height = font.getHeight() + (getPadding()/2 << 1) - 1;
		// x is the scroll offset plus padding plus the width of the text before the cursor; the
		// cursor is one pixel wide.
		this.cursorRect.x = this.scrollX + this.getPadding() + this.font.stringWidth(this.text.substring(0, this.cursorPos));
		this.cursorRect.width = 1;
	}

	private static String insertChar(String s, int cursorPos, char _char)
	{
		// cursorPos must lie in 0..length; for example, "ab" with 1 and 'x' gives "axb".
		String before = s.substring(0, cursorPos), after = s.substring(cursorPos, s.length());
		return before + _char + after;
	}
	
	public final void backspace() {
		// A read-only field drops its last character. Inside a list, the character before the
		// cursor is removed from the parent's text, the parent rebuilds, and focus follows the
		// cursor's new absolute position.
		if (readOnly) {
			text = removeCharAt(text, text.length());
			update();
		} else if (parent != null && parent.type == TYPE_TEXT_BOX) {
			parent.text = removeCharAt(parent.text, cursorPos+parentOffset);
			parent.layout();
			this.moveCursorLeft();
			((ListMenu)parent).scrollTo(cursorPos+parentOffset);
		} else {
			text = removeCharAt(text, cursorPos);
			this.moveCursorLeft();
			this.update();
		}
	}
	
	/**
	 * Removes the character before offset, so "abc" with 2 gives "ac". An offset of 0 leaves the
	 * string unchanged.
	 */
	private static String removeCharAt(String s, int offset) {
		if (offset == 0)
		{
			return s;
		}
		else if (offset == s.length())
		{
			return s.substring(0, s.length()-1);
		}
		String before = s.substring(0, offset - 1), after = s.substring(offset, s.length());
		return before + after;
	}
	
	/**
	 * Always true, so a list parent moves between lines on every key 1 or 2.
	 */
	public final boolean isAtEnd() {
		return true;
	}
	
	public final boolean isAtStart() {
		return true;
	}
	
	public final void handleKey(boolean doInputs, int currentTime, int keyCode) {
		if (readOnly) {
			return;
		}
		if (doInputs) {
			keyDelay = 0;
		}
		if (keyCode != 0 && Game.currentTime - currentTime >= keyDelay) {
			keyDelay = (keyDelay == 0 ? keyInitialDelay : keyRepeatDelay);
			if (keyCode == 8) { // RIGHT
				this.moveCursorRight();
				return;
			} else if (keyCode == 4) { // LEFT
				this.moveCursorLeft();
				return;
			} else if (keyCode == 2816) {
				if (getKeyPad() != null) {
					this.getKeyPad().submit();
				}
				return;
			}
			if (getKeyPad() != null) {
				this.getKeyPad().handleKey(doInputs, currentTime, keyCode);
				return;
			}
		}
	}
}
