package app;

import app.ui.Command;
import app.ui.Row;
import app.ui.TextField;

import common.BitmapFont;
import util.Strings;

/**
 * A label beside a value, in a row. Command 5 reads the value as the name of the in-app page to
 * open; a link to a page keeps that name in a hidden value, so only its label is shown.
 */
public final class LabeledItem extends Row
{
	private final TextField value;

	public LabeledItem(TextField label, TextField value)
	{
		type = TYPE_LABELED;
		this.value = value;
		children().append(label);
		// A hidden value takes no room in the row, since Row sums the widths of its children.
		if (value.visible)
		{
			children().append(value);
		}
	}

	/**
	 * The value's text: for a link, the name of its page.
	 */
	public String getText()
	{
		return value.text;
	}

	/**
	 * A link to the page named page: focusable, outlined (yellow while focused), opened with the
	 * select key through command 5.
	 */
	public static LabeledItem link(String label, String page)
	{
		TextField caption = new TextField((byte) 0, label, BitmapFont.get((byte) 1), true, true, false);
		caption.bordered = false;
		caption.setPadding(2);
		caption.updateFit();
		caption.setContentHeight(caption.font.getHeight());
		TextField name = new TextField((byte) 0, page, BitmapFont.get((byte) 0), true, true, false);
		name.setVisible(false);
		LabeledItem link = new LabeledItem(caption, name);
		link.setFocusable(true);
		link.bordered = true;
		link.setCentered(true);
		link.addCommand(new Command(link, (short) 5, Strings.get(46), 512));
		return link;
	}
}
