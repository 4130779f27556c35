/*
 * Builds and runs an upgrade shop screen in one of three modes: a category picker, a three-slot
 * weapon shop or a two-slot armor and engine shop. `create` picks the mode and fills an
 * `ItemCarousel` with `ShopItem`s derived from the ship's current equipment. `refreshSelection`
 * then keeps the title panel, header, price text and blink state in step with the carousel's
 * selected item. `purchaseSelected` either opens a sub-screen (mode 0) or checks ownership and
 * money, installs the item, charges for it and refills the slots. `paint` draws the interface art,
 * carousel and preview, while `update` toggles the blinking preview on a timer.
 */
package Gameplay.shop;

import Gameplay.Game;
import Gameplay.items.ItemCarousel;
import Gameplay.items.ShopItem;

import anim.Animation;

import app.ui.PagedText;

import app.ui.Command;
import app.ui.Component;
import app.ui.Dialog;
import app.ui.Screen;

import util.Rect;
import util.Strings;

import javax.microedition.lcdui.Graphics;

public final class UpgradeShopScreen extends MenuScreen {
	
	private Animation interfaceAnim;
	
	/**
	 * Shared by all instances and overwritten by every constructor call; `create` reads them right
	 * after constructing, so each carousel gets the positions of its own screen's animation. Slots
	 * 1 to 3 serve weapons, 4 and 5 serve the other two modes.
	 */
	private static int[] slot1Pos; 
	private static int[] slot2Pos;
	private static int[] slot3Pos;
	private static int[] slot4Pos;
	private static int[] slot5Pos;
	
 	/**
 	 * Horizontal screen centre and the bottom of the header animation, where the interface
 	 * animation is drawn.
 	 */
 	private int[] centerPos;
	
	private ItemCarousel itemList;
	
	/**
	 * Holds 0, 1 or 3 as in the `MODE_` constants; every mode test in paint, purchase and
	 * selection code compares against these values.
	 */
	private byte mode;

	/**
	 * Last text given to `setTitle`; it lets `setTitle` skip rebuilding the panel when the text
	 * has not changed.
	 */
	private String title;
	private ShopItem selectedItem;
	
	/**
	 * Content area minus the interface animation's height at its top; the title panel is laid out
	 * inside it.
	 */
	private Rect bounds;

	/**
	 * -1 means blinking is stopped and the preview stays visible; any other value is the
	 * `Game.currentTime` of the last toggle.
	 */
	private int blinkTimer;
	private boolean blinkOn;
	private int blinkPeriod;
	private PagedText titleText;
	
	private UpgradeShopScreen (Rect screenBounds) {
		super(screenBounds);
		blinkTimer = -1;
		blinkOn = true;
		blinkPeriod = 300;
		interfaceAnim = Animation.load("interface.anm3", "upgrade");
		final int animHeight = Animation.getHeight(interfaceAnim);
		// Anchor for all slot positions: x is the screen centre shifted by the "LOCATOR" offset, y
		// is the header height shifted by the same locator; each slot then adds its own named
		// locator offset.
		final int locatorX = Game.screenWidth / 2 + Animation.getLocatorOffset(interfaceAnim, true, 0, "LOCATOR", true);
		final int locatorY = Animation.getHeight(super.headerAnim) + Animation.getLocatorOffset(interfaceAnim, false, 0, "LOCATOR", true);
		UpgradeShopScreen.slot1Pos = new int[] { locatorX + Animation.getLocatorOffset(interfaceAnim, true, 0, "1", true), locatorY + Animation.getLocatorOffset(interfaceAnim, false, 0, "1", true) };
		UpgradeShopScreen.slot2Pos = new int[] { locatorX + Animation.getLocatorOffset(interfaceAnim, true, 0, "2", true), locatorY + Animation.getLocatorOffset(interfaceAnim, false, 0, "2", true) };
		UpgradeShopScreen.slot3Pos = new int[] { locatorX + Animation.getLocatorOffset(interfaceAnim, true, 0, "3", true), locatorY + Animation.getLocatorOffset(interfaceAnim, false, 0, "3", true) };
		UpgradeShopScreen.slot4Pos = new int[] { locatorX + Animation.getLocatorOffset(interfaceAnim, true, 0, "4", true), locatorY + Animation.getLocatorOffset(interfaceAnim, false, 0, "4", true) };
		UpgradeShopScreen.slot5Pos = new int[] { locatorX + Animation.getLocatorOffset(interfaceAnim, true, 0, "5", true), locatorY + Animation.getLocatorOffset(interfaceAnim, false, 0, "5", true) };
		this.centerPos = new int[] { Game.screenWidth / 2, Animation.getHeight(super.headerAnim) };
		this.bounds = new Rect(MenuScreen.getContentRect());
		// Moves the text area below the interface art, e.g. content y 40 and height 200 with
		// animation height 60 become y 100 and height 140.
		this.bounds.height -= animHeight;
		this.bounds.y += animHeight;
		this.addCommand(new Command(this, (short) 51));
		Animation.replaceSequence(super.softKeyAnim, "s0", "s1");
	}
	
	/**
	 * Draws in back-to-front order: base screen, interface art, carousel, preview background, then
	 * item previews; it always returns true.
	 */
	public final boolean paint(final Graphics graphics, final int x, final int y) {
		super.fullRepaint = false;
		super.paint(graphics, x, y);
		Game.repaintAll = true;
		Animation.draw(graphics, this.interfaceAnim, false, this.centerPos[0], this.centerPos[1], 0L, 0L, false, false);
		this.itemList.draw(graphics, Game.currentTime);
		// Only in the armor and engine mode with a selected id of 16 or more does the alternate
		// preview background replace the usual one.
		if (this.mode == MODE_ARMOR_ENGINE && this.selectedItem.id >= 16) {
			Animation.draw(graphics, super.altPreviewBg, false, super.previewPos[0], super.previewPos[1], 0L, 0L, false, false);
		} else {
			Animation.draw(graphics, super.previewBg, false, super.previewPos[0], super.previewPos[1], 0L, 0L, false, false);
		}
		// The category picker stops here, so its icons never get a preview overlay or blink.
		if (this.mode == MODE_CATEGORIES) {
			return true;
		}
		if (this.mode == MODE_WEAPONS) {
			// show the weapons already mounted in the other slots
			for (int i = 0; i < this.itemList.items.length; ++i) {
				// Carousel index doubles as the weapon slot index because `fillWeaponSlots` puts
				// slot 0, 1 and 2 into `items[0..2]`; each mounted weapon's preview is drawn
				// regardless of `blinkOn`.
				if (this.itemList.items[i] != this.selectedItem) {
					if (((Game.player.guns[i] == null) ? -1 : Game.player.guns[i].type) != -1) {
						Animation.draw(graphics, this.itemList.items[i].preview, false, super.previewPos[0], super.previewPos[1], 0L, 0L, false, false);
					}
				}
			}
		}
		// The selected item's preview appears only during the "on" half of the blink; when
		// blinking is stopped `blinkOn` is forced true, so it stays drawn.
		if (this.blinkOn && this.selectedItem.preview != null) {
			Animation.draw(graphics, this.selectedItem.preview, false, super.previewPos[0], super.previewPos[1], 0L, 0L, false, false);
		}
		return true;
	}
	
	public final void update() {
		super.update();
		// toggle the preview of the selected item every blinkPeriod
		if (this.blinkTimer != -1 && this.blinkTimer + this.blinkPeriod < Game.currentTime) {
			this.blinkTimer = Game.currentTime;
			this.blinkOn = !this.blinkOn;
		}
	}
	
	/**
	 * Returns null for a type that is not one of the three modes, and only a non-null screen gets
	 * its selection initialised.
	 */
	public static UpgradeShopScreen create(final byte type) {
		UpgradeShopScreen upgradeShopScreen = null;
		switch (type) {

		case MODE_WEAPONS: {
			(upgradeShopScreen = new UpgradeShopScreen(new Rect(0, 0, Game.screenWidth, Game.screenHeight))).mode = MODE_WEAPONS;
			upgradeShopScreen.setHeader(Strings.get(31));
			upgradeShopScreen.itemList = new ItemCarousel(new int[][] { UpgradeShopScreen.slot1Pos, UpgradeShopScreen.slot2Pos, UpgradeShopScreen.slot3Pos }, Animation.load("interface_win.anm3", "big_frame"));
			upgradeShopScreen.itemList.items = new ShopItem[3];
			upgradeShopScreen.fillWeaponSlots();
			break;
		}

		case MODE_ARMOR_ENGINE: {
			(upgradeShopScreen = new UpgradeShopScreen(new Rect(0, 0, Game.screenWidth, Game.screenHeight))).mode = MODE_ARMOR_ENGINE;
			upgradeShopScreen.setHeader(Strings.get(32));
			upgradeShopScreen.itemList = new ItemCarousel(new int[][] { UpgradeShopScreen.slot4Pos, UpgradeShopScreen.slot5Pos }, Animation.load("interface_win.anm3", "big_frame"));
			upgradeShopScreen.itemList.items = new ShopItem[2];
			upgradeShopScreen.fillArmorSlots();
			break;
		}
		case MODE_CATEGORIES: {
			(upgradeShopScreen = new UpgradeShopScreen(new Rect(0, 0, Game.screenWidth, Game.screenHeight))).mode = MODE_CATEGORIES;
			upgradeShopScreen.setHeader(Strings.get(107));
			upgradeShopScreen.itemList = new ItemCarousel(new int[][] { UpgradeShopScreen.slot4Pos, UpgradeShopScreen.slot5Pos }, Animation.load("interface_win.anm3", "frame"));
			upgradeShopScreen.itemList.items = new ShopItem[2];
			// Ids 2 and 3 are the values `purchaseSelected` switches on in mode 0 to open the
			// weapon or the armor and engine screen.
			upgradeShopScreen.itemList.items[0] = new ShopItem(2, Animation.load("interface_win.anm3", "ico_weapons"), null, 0, Strings.get(31), Strings.get(34));
			upgradeShopScreen.itemList.items[1] = new ShopItem(3, Animation.load("interface_win.anm3", "ico_engine"), null, 0, Strings.get(32), Strings.get(35));
			break;
		}

		}
		if (upgradeShopScreen != null) {
			upgradeShopScreen.refreshSelection();
		}
		return upgradeShopScreen;
	}
	
	/**
	 * For each of the three weapon slots, the ship's current weapon id picks the offered item. For
	 * example, 21 offers item 21 for 500, while -1 offers the first item of the slot. Id 50 offers
	 * that slot's last item again at price 0, which `refreshSelection` shows with string 111
	 * instead of a price. An id with no case leaves that carousel entry as it was.
	 */
	private void fillWeaponSlots() {
		switch (Game.player.nextSlotLevel((byte)0)) {
		case -1:
		case 20:
			this.itemList.items[0] = new ShopItem(20, 0, 5, Animation.load("interface_win.anm3", "weapons_1"), Animation.load("interface_win.anm3", "ico_weapons_1"), 0, Strings.get(44), Strings.get(47));
			break;
		
		case 21:
			this.itemList.items[0] = new ShopItem(21, 1, 5, Animation.load("interface_win.anm3", "weapons_1"), Animation.load("interface_win.anm3", "ico_weapons_1"), 500, Strings.get(44), Strings.get(48));
			break;
		
		case 22:
			this.itemList.items[0] = new ShopItem(22, 2, 5, Animation.load("interface_win.anm3", "weapons_1"), Animation.load("interface_win.anm3", "ico_weapons_1"), 1800, Strings.get(44), Strings.get(49));
			break;
		
		case 23:
			this.itemList.items[0] = new ShopItem(23, 3, 5, Animation.load("interface_win.anm3", "weapons_1"), Animation.load("interface_win.anm3", "ico_weapons_1"), 3200, Strings.get(44), Strings.get(50));
			break;
		
		case 24:
			this.itemList.items[0] = new ShopItem(24, 4, 5, Animation.load("interface_win.anm3", "weapons_1"), Animation.load("interface_win.anm3", "ico_weapons_1"), 4400, Strings.get(44), Strings.get(51));
			break;
				
		case 50:
			this.itemList.items[0] = new ShopItem(24, 5, 5, Animation.load("interface_win.anm3", "weapons_1"), Animation.load("interface_win.anm3", "ico_weapons_1"), 0, Strings.get(44), Strings.get(51));
			break;
		}
		// Second slot follows the same pattern with ids 30 to 32, where even the first item has a
		// price (550).
		switch (Game.player.nextSlotLevel((byte)1)) {
		case -1:
		case 30:
			this.itemList.items[1] = new ShopItem(30, 0, 3, Animation.load("interface_win.anm3", "weapons_2"), Animation.load("interface_win.anm3", "ico_weapons_2"), 550, Strings.get(44), Strings.get(52));
			break;

		case 31:
			this.itemList.items[1] = new ShopItem(31, 1, 3, Animation.load("interface_win.anm3", "weapons_2"), Animation.load("interface_win.anm3", "ico_weapons_2"), 1000, Strings.get(44), Strings.get(53));
			break;

		case 32:
			this.itemList.items[1] = new ShopItem(32, 2, 3, Animation.load("interface_win.anm3", "weapons_2"), Animation.load("interface_win.anm3", "ico_weapons_2"), 1700, Strings.get(44), Strings.get(54));
			break;

		case 50:
			this.itemList.items[1] = new ShopItem(32, 3, 3, Animation.load("interface_win.anm3", "weapons_2"), Animation.load("interface_win.anm3", "ico_weapons_2"), 0, Strings.get(44), Strings.get(54));
			break;
		}

		// Third slot follows the same pattern with ids 25 to 27.
		switch (Game.player.nextSlotLevel((byte)2)) {
		case -1:
		case 25:
			this.itemList.items[2] = new ShopItem(25, 0, 3, Animation.load("interface_win.anm3", "weapons_3"), Animation.load("interface_win.anm3", "ico_weapons_3"), 1500, Strings.get(44), Strings.get(55));
			break;

		case 26:
			this.itemList.items[2] = new ShopItem(26, 1, 3, Animation.load("interface_win.anm3", "weapons_3"), Animation.load("interface_win.anm3", "ico_weapons_3"), 2200, Strings.get(44), Strings.get(56));
			break;

		case 27:
			this.itemList.items[2] = new ShopItem(27, 2, 3, Animation.load("interface_win.anm3", "weapons_3"), Animation.load("interface_win.anm3", "ico_weapons_3"), 4000, Strings.get(44), Strings.get(57));
			break;

		case 50:
			this.itemList.items[2] = new ShopItem(27, 3, 3, Animation.load("interface_win.anm3", "weapons_3"), Animation.load("interface_win.anm3", "ico_weapons_3"), 0, Strings.get(44), Strings.get(57));
			break;
		}
	}
	
	/**
	 * Keyed on the installed id plus one, cast to byte, so armorLevel 4 reaches case 5 and offers
	 * item 5 for 1800. Armor 9 and engine 18 repeat the top item at price 0. Values with no case
	 * leave the entry unchanged.
	 */
	private void fillArmorSlots() {
		switch ((byte)(Game.player.armorLevel + 1)) {
		case 4:
			this.itemList.items[0] = new ShopItem(4, 0, 5, Animation.load("interface_win.anm3", "armor_1"), Animation.load("interface_win.anm3", "ico_armor"), 600, Strings.get(58), Strings.get(63));
			break;
						
		case 5:
			this.itemList.items[0] = new ShopItem(5, 1, 5, Animation.load("interface_win.anm3", "armor_2"), Animation.load("interface_win.anm3", "ico_armor"), 1800, Strings.get(59), Strings.get(64));
			break;
						
		case 6:
			this.itemList.items[0] = new ShopItem(6, 2, 5, Animation.load("interface_win.anm3", "armor_3"), Animation.load("interface_win.anm3", "ico_armor"), 3600, Strings.get(60), Strings.get(65));
			break;
						
		case 7:
			this.itemList.items[0] = new ShopItem(7, 3, 5, Animation.load("interface_win.anm3", "armor_4"), Animation.load("interface_win.anm3", "ico_armor"), 4400, Strings.get(61), Strings.get(66));
			break;
						
		case 8:
			this.itemList.items[0] = new ShopItem(8, 4, 5, Animation.load("interface_win.anm3", "armor_5"), Animation.load("interface_win.anm3", "ico_armor"), 5000, Strings.get(62), Strings.get(67));
			break;
						
		case 9:
			this.itemList.items[0] = new ShopItem(8, 5, 5, Animation.load("interface_win.anm3", "armor_5"), Animation.load("interface_win.anm3", "ico_armor"), 0, Strings.get(62), Strings.get(67));
			break;
		}
		switch ((byte)(Game.player.hullLevel + 1)) {
		case 14:
			this.itemList.items[1] = new ShopItem(14, 0, 4, Animation.load("interface_win.anm3", "engine_1"), Animation.load("interface_win.anm3", "ico_engine_1"), 600, Strings.get(36), Strings.get(40));
			break;

		case 15:
			this.itemList.items[1] = new ShopItem(15, 1, 4, Animation.load("interface_win.anm3", "engine_2"), Animation.load("interface_win.anm3", "ico_engine_2"), 1500, Strings.get(37), Strings.get(41));
			break;

		case 16:
			this.itemList.items[1] = new ShopItem(16, 2, 4, Animation.load("interface_win.anm3", "engine_3"), Animation.load("interface_win.anm3", "ico_engine_3"), 3000, Strings.get(38), Strings.get(42));
			break;

		case 17:
			this.itemList.items[1] = new ShopItem(17, 3, 4, Animation.load("interface_win.anm3", "engine_4"), Animation.load("interface_win.anm3", "ico_engine_4"), 4500, Strings.get(39), Strings.get(43));
			break;

		case 18:
			this.itemList.items[1] = new ShopItem(17, 4, 4, Animation.load("interface_win.anm3", "engine_4"), Animation.load("interface_win.anm3", "ico_engine_4"), 0, Strings.get(39), Strings.get(43));
			break;
		}
	}
	
	/**
	 * In mode 0 this only navigates; in the shop modes each branch checks ownership first and
	 * money second, so an owned item is never charged.
	 */
	public final void purchaseSelected() {
		if (this.mode == MODE_CATEGORIES) {
			switch (this.selectedItem.id) {
			case 2: 
				Screen.show(create(MODE_WEAPONS));
				break;
			case 3: 
				Screen.show(create(MODE_ARMOR_ENGINE));
				break;
			}
		}
		else if (this.mode == MODE_WEAPONS) {
			if (Game.player.hasSlotOfType((byte)this.selectedItem.id)) {
				// Every result dialog is built the same way and differs only in its message
				// string.
				Screen.show(Dialog.createSingle(Strings.get(74), new Command((short)3, 53)));
			}
			else if (this.selectedItem.price > Game.money) {
				Screen.show(Dialog.createSingle(Strings.get(75), new Command((short)3, 53)));
			} else {
				// On success the ship is changed before money is taken. The slots are then rebuilt
				// from the new equipment ids and the selection is re-read, because the carousel
				// now holds new item objects.
				Game.player.addEmptyGun((byte)this.selectedItem.id);
				Game.money -= this.selectedItem.price;
				this.selectedItem.purchased = true;
				Screen.show(Dialog.createSingle(Strings.get(76), new Command((short)3, 53)));
				this.fillWeaponSlots();
				this.refreshSelection();
			}
		}
		else if (this.mode == MODE_ARMOR_ENGINE) {
			// ids 13..18 are engines, the rest of this screen is armor
			if (this.selectedItem.id >= 13 && this.selectedItem.id <= 18) {
				if (Game.player.reachedHullLevel((byte)this.selectedItem.id)) {
					Screen.show(Dialog.createSingle(Strings.get(68), new Command((short)3, 53)));
				}
				else if (this.selectedItem.price > Game.money) {
					Screen.show(Dialog.createSingle(Strings.get(69), new Command((short)3, 53)));
				} else {
					Game.player.setHullLevel((byte)this.selectedItem.id);
					Game.money -= this.selectedItem.price;
					this.selectedItem.purchased = true;
					Screen.show(Dialog.createSingle(Strings.get(70), new Command((short)3, 53)));
					this.fillArmorSlots();
					this.refreshSelection();
				}
			} else if (Game.player.reachedArmorLevel((byte)this.selectedItem.id)) {
				Screen.show(Dialog.createSingle(Strings.get(71), new Command((short)3, 53)));
			}
			else if (this.selectedItem.price > Game.money) {
				Screen.show(Dialog.createSingle(Strings.get(72), new Command((short)3, 53)));
			} else {
				Game.player.setArmorLevel((byte)this.selectedItem.id);
				Game.money -= this.selectedItem.price;
				this.selectedItem.purchased = true;
				Screen.show(Dialog.createSingle(Strings.get(73), new Command((short)3, 53)));
				this.fillArmorSlots();
				this.refreshSelection();
			}
		}
	}
	
	/**
	 * Re-syncs title, texts and blink state whenever the screen is entered again, such as after a
	 * purchase dialog closes.
	 */
	public final void onEnter(final Component component) {
		super.onEnter(component);
		this.refreshSelection();
	}
	
	/**
	 * Pulls the carousel's current item and derives every text shown for it; it must run after any
	 * change to `itemList` or its selection.
	 */
	private void refreshSelection() {
		this.selectedItem = this.itemList.getSelected();
		this.setTitle(this.selectedItem.description);
		if (this.mode == MODE_CATEGORIES) {
			super.infoText = this.selectedItem.caption;
			// Repeats the earlier `setTitle` call with the same text, which `setTitle` ignores
			// because the title is unchanged.
			this.setTitle(this.selectedItem.description);
			this.setHeader(Strings.get(107));
		}
		else {
			// Free or already bought items show string 111; otherwise the label and price are
			// joined, e.g. "<label>: 1800".
			if (this.selectedItem.price == 0 || this.selectedItem.purchased) {
				super.infoText = Strings.get(111);
			}
			else {
				super.infoText = Strings.get(109) + ": " + this.selectedItem.price;
			}
			// Header chosen by id range: 13 to 18 gives string 29, 3 to 9 gives 30, anything else
			// gives 31 (e.g. id 25 gives 31).
			if (this.selectedItem.id < 13 || this.selectedItem.id > 18) {
				if (this.selectedItem.id >= 3 && this.selectedItem.id <= 9) {
					this.setHeader(Strings.get(30));
				} else {
					this.setHeader(Strings.get(31));
				}
			} else {
				this.setHeader(Strings.get(29));
			}
		}
		super.moneyText = Strings.get(110) + ": " + Game.money;
		// items the ship already has are shown steadily, others blink
		if ((this.mode == MODE_WEAPONS && Game.player.hasSlotOfType((byte)this.selectedItem.id)) || (this.mode == MODE_ARMOR_ENGINE && (Game.player.reachedHullLevel((byte)this.selectedItem.id) || Game.player.reachedArmorLevel((byte)this.selectedItem.id)))) {
			this.blinkTimer = -1;
			this.blinkOn = true;
		} else if (this.blinkTimer == -1) {
			this.blinkTimer = Game.currentTime;
		}
	}
	
	private void setTitle(final String text) {
		// Rebuilds the panel on the first call, or when a non-null text differs by reference and
		// by content; a null text never replaces an existing title.
		if (this.title == null || (text != null && this.title != text && !this.title.equals(text))) {
			this.title = text;
			this.titleText = new PagedText(text);
			// The title panel is the screen's only panel, so earlier panels are removed before the
			// new one is added.
			this.getPanels().removeAllElements();
			this.getPanels().add(this.titleText);
			this.titleText.setHeight(this.bounds.height);
			this.titleText.setWidth(this.bounds.width);
			this.titleText.setY(this.bounds.y);
			this.titleText.setX(this.bounds.x);
			this.titleText.setVisible(true);
			this.updateLayout();
			// The panel wraps its text once `updateLayout` has run with the final size and position.
			this.titleText.layout();
		}
	}
	
	/**
	 * Gates keys through `keyDelay`. A new press resets it to 0 so the first action fires at once,
	 * then it is set to `keyInitialDelay` and afterwards to `keyRepeatDelay`, always measured from
	 * `pressTime`.
	 */
	public final void handleKey(final boolean pressed, final int pressTime, final int key) {
		if (pressed) {
			super.keyDelay = 0;
		}
		if (key != 0) {
			// key repeat: the first repeat waits longer than the following ones
			if (Game.currentTime - pressTime >= super.keyDelay) {
				super.keyDelay = ((super.keyDelay == 0) ? super.keyInitialDelay : super.keyRepeatDelay);
				// Keys 1 and 2 go to the title panel, for scrolling long descriptions, when one
				// exists; nothing else handles them here.
				if (key == 2) {
					if (this.titleText != null) {
						this.titleText.handleKey(pressed, pressTime, key);
						return;
					}
				}
				else if (key == 1) {
					if (this.titleText != null) {
						this.titleText.handleKey(pressed, pressTime, key);
						return;
					}
				}
				else if (key != 512) {
					if (key == 8) {
						this.itemList.next();
						this.refreshSelection();
					}
					else if (key == 4) {
						this.itemList.previous();
						this.refreshSelection();
					}
				}
			}
		}
	}
	
	/**
	 * Values stored in `mode` and passed to `create`; there is no mode 2.
	 */
	final static byte MODE_WEAPONS =1;
	final static byte MODE_ARMOR_ENGINE =3;
	final static byte MODE_CATEGORIES =0;
}
