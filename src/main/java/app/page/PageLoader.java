package app.page;

import app.LabeledItem;
import app.Spacer;

import app.ui.Command;
import app.ui.ListMenu;
import app.ui.PagedText;
import app.ui.Screen;

import common.BitmapFont;
import util.DataFile;
import util.Strings;


/**
 * Builds an in-app page from /pages/NAME.txt (UTF-8), one element a line:
 * <pre>
 * # a comment
 * = a heading
 * > NAME label    a link to page NAME, shown as its label
 * ? text          a text box holding text; the select key opens the page named in it
 * any other line  text; lines run on into one paragraph until a blank line or another element
 * </pre>
 * A name that has no page opens /pages/notfound.txt, where {0} stands for the name.
 */
public final class PageLoader
{
	private final String name;
	private Screen screen;

	public PageLoader(String name)
	{
		this.name = name.trim();
	}

	/**
	 * Reads and builds the page; false only when neither it nor the not-found page is there.
	 */
	public boolean load()
	{
		String page = DataFile.readText("/pages/" + name.toLowerCase() + ".txt");
		if (page == null)
		{
			page = DataFile.readText("/pages/notfound.txt");
			if (page == null)
			{
				return false;
			}
			for (int at = page.indexOf("{0}"); at != -1; at = page.indexOf("{0}", at + name.length()))
			{
				page = page.substring(0, at) + name + page.substring(at + 3);
			}
		}
		screen = build(page);
		return true;
	}

	public Screen getScreen()
	{
		return screen;
	}

	/**
	 * The page's elements, top to bottom, in a plain Screen; command 5 places it, gives it its
	 * back or exit command and shows it.
	 */
	private static Screen build(String page)
	{
		Screen screen = new Screen();
		screen.setPadding(4);
		StringBuffer paragraph = new StringBuffer();
		int start = 0;
		while (start <= page.length())
		{
			int end = page.indexOf('\n', start);
			if (end == -1)
			{
				end = page.length();
			}
			String line = page.substring(start, end).trim();
			start = end + 1;
			char kind = line.length() == 0 ? '\n' : line.charAt(0);
			if (kind == '#')
			{
				continue;
			}
			if (kind != '\n' && kind != '=' && kind != '>' && kind != '?')
			{
				if (paragraph.length() > 0)
				{
					paragraph.append(' ');
				}
				paragraph.append(line);
				continue;
			}
			addParagraph(screen, paragraph);
			String rest = line.length() > 0 ? line.substring(1).trim() : "";
			if (kind == '=')
			{
				PagedText heading = new PagedText(rest, BitmapFont.get((byte) 1));
				heading.setCentered(true);
				screen.children().append(heading);
			}
			else if (kind == '>')
			{
				int space = rest.indexOf(' ');
				String target = space == -1 ? rest : rest.substring(0, space);
				String label = space == -1 ? rest : rest.substring(space + 1).trim();
				screen.children().append(LabeledItem.link(label, target));
			}
			else if (kind == '?')
			{
				// Editable (not circular), so typed characters go into its text; its select-key
				// command opens the page named by that text.
				ListMenu box = new ListMenu();
				box.setCircular(false);
				box.text = rest;
				box.addCommand(new Command(box, (short) 5, Strings.get(46), 512));
				screen.children().append(box);
			}
		}
		addParagraph(screen, paragraph);
		return screen;
	}

	/**
	 * Ends the paragraph gathered so far, if any, with half a line of room below it.
	 */
	private static void addParagraph(Screen screen, StringBuffer paragraph)
	{
		if (paragraph.length() == 0)
		{
			return;
		}
		screen.children().append(new PagedText(paragraph.toString()));
		screen.children().append(new Spacer(1, BitmapFont.get((byte) 0).getHeight() / 2));
		paragraph.setLength(0);
	}
}
