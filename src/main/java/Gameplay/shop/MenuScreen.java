/*
 * Base of every menu and of the upgrade shop: a screen with a header strip at the top, a
 * soft-key bar at the bottom whose upper part carries an info text and the money, and the menu's
 * content between them. `create` builds the game's menus by id; each list in them is a ListView,
 * moved with up and down (9, 8) and opened with the select key (43). Panels are extra components
 * painted over the content, such as the shop's item description.
 */
package Gameplay.shop;

import Gameplay.Game;
import Gameplay.level.LevelScreen;

import anim.Animation;

import app.LabeledItem;
import app.ListView;
import app.Pager;
import app.YesNoItem;

import app.ui.Command;
import app.ui.Component;
import app.ui.PagedText;
import app.ui.Screen;
import app.ui.TextField;

import common.BitmapFont;
import gfx.Painter;
import util.Rect;
import util.Strings;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Screen
{
	private static final String ART = "interface.anm3";
	private static final int BACKGROUND = 0x00101830;

	/** Shown at the left of the soft-key bar, e.g. the shop's price; null for nothing. */
	public String infoText;
	/** Shown at the right of the soft-key bar: the player's money. */
	public String moneyText;
	public Animation headerAnim;
	/** The soft-key bar; the shop swaps its sequence for its own. */
	public Animation softKeyAnim;
	/** Backgrounds of the shop's preview of the ship, drawn at previewPos. */
	public Animation previewBg;
	public Animation altPreviewBg;
	/** Centre of the preview: across the middle, just under the header. */
	public int[] previewPos;
	/**
	 * The menu fills its whole area with its background colour before drawing; the shop clears it
	 * because its interface art covers the screen, and then relies on Game.repaintAll.
	 */
	public boolean fullRepaint = true;

	/** The whole area of the menu; the screen itself is the part between header and bar. */
	private final Rect area;
	private String header;
	private final Vector panels = new Vector();
	/** The settings menu's choices, applied by onBack; null in every other menu. */
	private YesNoItem soundItem;
	private YesNoItem healItem;

	public MenuScreen(Rect area)
	{
		this.area = area;
		headerAnim = Animation.load(ART, "header");
		softKeyAnim = Animation.load(ART, "keys_s0");
		previewBg = Animation.load(ART, "preview_bg");
		altPreviewBg = Animation.load(ART, "preview_bg_alt");
		int top = Animation.getHeight(headerAnim);
		setX(area.x);
		setY(area.y + top);
		setWidth(area.width);
		setMaxHeight(area.height - top - Animation.getHeight(softKeyAnim));
		setPadding(4);
		setAlign((byte) 1);
		previewPos = new int[] { area.x + area.width / 2, area.y + top + Animation.getHeight(previewBg) / 2 };
		// Menus repeat a held key sooner than the default.
		keyInitialDelay = 300;
		keyRepeatDelay = 100;
		refreshTexts();
	}

	/**
	 * The area menus and pages lay their content in: the whole screen less the header strip and
	 * the soft-key bar.
	 */
	public static Rect getContentRect()
	{
		int top = Animation.getHeight(Animation.load(ART, "header"));
		int bottom = Animation.getHeight(Animation.load(ART, "keys_s0"));
		return new Rect(0, top, Game.screenWidth, Game.screenHeight - top - bottom);
	}

	/**
	 * Builds menu id: 0 settings, 1 main, 2 help, 3 after an activation code was sent, 4 pause,
	 * 5 about, 6 registration, 7 the results of a level (showing results), 8 after a won level.
	 */
	public static MenuScreen create(byte id, Object results)
	{
		MenuScreen menu = new MenuScreen(new Rect(0, 0, Game.screenWidth, Game.screenHeight));
		ListView list = new ListView();
		switch (id)
		{
			case 0:
			{
				menu.setHeader(Strings.get(2));
				// Left and right choose yes (39) or no (40); the choices take effect in onBack,
				// and choosing auto-heal also turns it on at once (60).
				menu.soundItem = new YesNoItem(Strings.get(9), Game.soundOn);
				menu.soundItem.addCommand(new Command(menu.soundItem, (short) 39, 53, 4));
				menu.soundItem.addCommand(new Command(menu.soundItem, (short) 40, 53, 8));
				list.addItem(menu.soundItem, null);
				menu.healItem = new YesNoItem(Strings.get(10), Game.autoHeal);
				Command heal = new Command(menu.healItem, (short) 39, 53, 4);
				heal.addAction((short) 60);
				menu.healItem.addCommand(heal);
				menu.healItem.addCommand(new Command(menu.healItem, (short) 40, 53, 8));
				list.addItem(menu.healItem, null);
				list.addItem(label(Strings.get(11)), new Command(null, (short) 73));
				menu.addCommand(new Command(menu, (short) 51, Strings.get(105), 1024));
				break;
			}
			case 1:
			{
				menu.setHeader(Strings.get(16));
				list.addItem(label(Strings.get(1)), new Command(null, (short) 77));
				list.addItem(label(Strings.get(107)), new Command(null, (short) 67));
				list.addItem(label(Strings.get(2)), new Command(null, (short) 75));
				list.addItem(label(Strings.get(3)), new Command(null, (short) 62));
				list.addItem(label(Strings.get(4)), new Command(null, (short) 61));
				list.addItem(label(Strings.get(5)), new Command(null, (short) 63));
				list.addItem(label(Strings.get(8)), new Command(null, (short) 64));
				break;
			}
			case 2:
			{
				menu.setHeader(Strings.get(3));
				menu.addPager(new String[] { Strings.get(77), Strings.get(78), Strings.get(79) });
				list.addItem(LabeledItem.link(Strings.get(85), "help"), null);
				menu.addCommand(new Command(menu, (short) 3, null, 1024));
				break;
			}
			case 3:
			{
				menu.setHeader(Strings.get(5));
				menu.children().append(new PagedText(Strings.get(84)));
				menu.addCommand(new Command(null, (short) 7, Strings.get(16), 1024));
				break;
			}
			case 4:
			{
				menu.setHeader(Strings.get(25));
				list.addItem(label(Strings.get(12)), new Command(LevelScreen.instance(), (short) 54));
				list.addItem(label(Strings.get(13)), new Command(null, (short) 70));
				list.addItem(label(Strings.get(9)), new Command(null, (short) 55));
				list.addItem(label(Strings.get(15)), new Command(null, (short) 71));
				list.addItem(label(Strings.get(16)), new Command(null, (short) 7));
				break;
			}
			case 5:
			{
				menu.setHeader(Strings.get(4));
				menu.addPager(new String[] { Strings.get(80), Strings.get(81) });
				list.addItem(LabeledItem.link(Strings.get(86), "about"), null);
				list.addItem(LabeledItem.link(Strings.get(87), "search"), null);
				menu.addCommand(new Command(menu, (short) 3, null, 1024));
				break;
			}
			case 6:
			{
				menu.setHeader(Strings.get(5));
				menu.addPager(new String[] { Strings.get(82), Strings.get(83) });
				list.addItem(label(Strings.get(28)), new Command(null, (short) 79));
				list.addItem(label(Strings.get(33)), new Command(null, (short) 68));
				list.addItem(label(Strings.get(45)), new Command(null, (short) 80));
				list.addItem(LabeledItem.link(Strings.get(88), "activation"), null);
				menu.addCommand(new Command(menu, (short) 3, null, 1024));
				break;
			}
			case 7:
			{
				menu.setHeader(Strings.get(26));
				// The level hands its results as lines (String[]); anything else shows as text.
				String text = results instanceof String[] ? join((String[]) results) : results != null ? results.toString() : "";
				if (text.length() > 0)
				{
					menu.children().append(new PagedText(text, BitmapFont.get((byte) 1)));
				}
				menu.addCommand(new Command(null, (short) 7, Strings.get(16), 1024));
				break;
			}
			case 8:
			{
				menu.setHeader(Strings.get(27));
				list.addItem(label(Strings.get(17)), new Command(null, (short) 77));
				list.addItem(label(Strings.get(107)), new Command(null, (short) 56));
				list.addItem(label(Strings.get(31)), new Command(null, (short) 57));
				list.addItem(label(Strings.get(32)), new Command(null, (short) 59));
				list.addItem(label(Strings.get(16)), new Command(null, (short) 7));
				break;
			}
		}
		if (list.children().size() > 0)
		{
			menu.children().append(list);
		}
		menu.layout();
		return menu;
	}

	/**
	 * A menu entry: a line of bold text in its own outline, yellow while focused.
	 */
	private static TextField label(String text)
	{
		TextField item = new TextField((byte) 0, text, BitmapFont.get((byte) 1), true, true, true);
		item.setPadding(3);
		item.updateFit();
		item.setContentHeight(item.font.getHeight());
		return item;
	}

	private static String join(String[] lines)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
		{
			text.append(i > 0 ? "\n" : "").append(lines[i]);
		}
		return text.toString();
	}

	/**
	 * Pages of text above the menu's list; right and left turn them (10, 11).
	 */
	private void addPager(String[] pages)
	{
		Pager pager = new Pager(pages);
		children().append(pager);
		addCommand(new Command(pager, (short) 10, 53, 8));
		addCommand(new Command(pager, (short) 11, 53, 4));
	}

	/**
	 * Texts that follow the game's state, for the menu on top after it changed (the results menu
	 * after a level).
	 */
	public static void refresh()
	{
		if (Screen.current() instanceof MenuScreen)
		{
			((MenuScreen) Screen.current()).refreshTexts();
		}
	}

	private void refreshTexts()
	{
		moneyText = Strings.get(110) + ": " + Game.money;
	}

	/**
	 * Drops the menu's own commands, so its caller can give it others.
	 */
	public void resetCommands()
	{
		clearCommands();
	}

	/**
	 * Action 51: the settings menu applies its choices and saves them; every menu then goes back.
	 */
	public void onBack()
	{
		if (soundItem != null)
		{
			Game.soundOn = soundItem.isSelected();
			Game.autoHeal = healItem.isSelected();
			// With sound on, the menu beneath starts the music again as it is entered.
			if (!Game.soundOn)
			{
				Game.stopMusic();
			}
			Game.save();
		}
		Screen.goBack();
	}

	public void setHeader(String text)
	{
		header = text;
	}

	public Vector getPanels()
	{
		return panels;
	}

	/**
	 * Lays the content out again after it changed.
	 */
	public void updateLayout()
	{
		layout();
	}

	/**
	 * Starts the menu music, except over a level (the pause menu), whose music plays on, as
	 * command 52 expects when sound is turned on from there.
	 */
	public void onEnter(Component from)
	{
		super.onEnter(from);
		if (!(underlying instanceof LevelScreen))
		{
			Game.playMusic(Game.menuMusic);
		}
		refreshTexts();
	}

	/**
	 * The shop's own handleKey leaves the select key alone: it buys, or in the category picker
	 * opens, the selected item.
	 */
	public void processKey(boolean pressed, int pressTime, int keyCode)
	{
		if (pressed && keyCode == 512 && this instanceof UpgradeShopScreen && commandFor(512) == null)
		{
			((UpgradeShopScreen) this).purchaseSelected();
			return;
		}
		super.processKey(pressed, pressTime, keyCode);
	}

	/**
	 * Background, header and its text, then the content; paintCommands adds the rest.
	 */
	public boolean paint(Graphics g, int x, int y)
	{
		if (!visible || !active)
		{
			return false;
		}
		if (fullRepaint || Game.repaintAll)
		{
			g.setColor(BACKGROUND);
			g.fillRect(area.x, area.y, area.width, area.height);
		}
		int top = Animation.getHeight(headerAnim);
		Animation.draw(g, headerAnim, false, area.x + area.width / 2, area.y + top / 2, Game.currentTime, 0, true, false);
		if (header != null)
		{
			BitmapFont font = BitmapFont.get((byte) 1);
			g.setColor(0x00FFFFFF);
			Painter.drawString(g, area.x + (area.width - font.stringWidth(header)) / 2,
				area.y + (top - font.getHeight()) / 2, header, font);
		}
		return super.paint(g, x, y);
	}

	/**
	 * Over the content: the panels, the soft-key bar with the info and money texts in its upper
	 * part, and the commands of the soft keys.
	 */
	protected void paintCommands(Graphics g)
	{
		for (int i = 0; i < panels.size(); i++)
		{
			Component panel = (Component) panels.elementAt(i);
			panel.paint(g, panel.getX(), panel.getY());
		}
		int bar = Animation.getHeight(softKeyAnim);
		int barTop = area.y + area.height - bar;
		Animation.draw(g, softKeyAnim, false, area.x + area.width / 2, barTop + bar / 2, Game.currentTime, 0, true, false);
		BitmapFont font = BitmapFont.get((byte) 0);
		g.setColor(0x00FFFFFF);
		Painter.drawString(g, area.x + 4, barTop + 2, infoText, font);
		if (moneyText != null)
		{
			Painter.drawString(g, area.x + area.width - 4 - font.stringWidth(moneyText), barTop + 2, moneyText, font);
		}
		super.paintCommands(g);
	}
}
