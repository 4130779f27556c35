/*
 * Buys upgrades by keys through the shop screens, starting with 2000 money. Each test checks the
 * dialog message, the money left and the ship's parts. Tests run in name order, and each starts
 * from the screen and money the last one left: 2000, 1500, 1500, 900, 300. The category screen is
 * kept so tests can wait to return to it.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Gameplay.shop.MenuScreen;
import Gameplay.shop.UpgradeShopScreen;

import app.ui.Component;
import app.ui.Screen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.Strings;

/** Job 6: the upgrade shop's categories, buying, refusals and going back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

	private static Screen categories;

	@BeforeClass
	public static void start() {
		Play.startAtMenu();
		Game.money = 2000;
		Play.down();
		Play.fire();
		Play.waitFor(() -> Screen.current() instanceof UpgradeShopScreen);
		categories = Screen.current();
	}

	/** Buys what is selected and closes the dialog that answers; gives its message. */
	private static String buy() {
		// The screen under the dialog is remembered so the wait ends only when that same screen is
		// current again.
		Screen shop = Screen.current();
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		String message = Play.dialogText();
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() == shop);
		return message;
	}

	private static void open() {
		Play.fire();
		Play.waitFor(() -> Screen.current() != categories);
	}

	@Test
	public void a_weaponBoughtTakesMoneyAndOffersTheNext() {
		open();
		// The first weapon costs 500 (2000 to 1500) and makes the first gun type 21. The info line
		// then shows the next price, 1800.
		assertEquals(Strings.get(76), buy());
		assertEquals(1500, Game.money);
		assertEquals(21, Game.player.guns[0].type);
		assertEquals(Strings.get(109) + ": 1800", ((MenuScreen) Screen.current()).infoText);
		// The gun type survives save, a new player and load, so it comes from storage.
		Game.save();
		Game.newPlayer();
		assertTrue(Game.load());
		assertEquals(21, Game.player.guns[0].type);
	}

	@Test
	public void b_tooLittleMoneyIsRefused() {
		// The price of 1800 is over the 1500 left, so nothing changes.
		assertEquals(Strings.get(75), buy());
		assertEquals(21, Game.player.guns[0].type);
		assertEquals(1500, Game.money);
	}

	@Test
	public void c_armorAndEngineBoughtAndBack() {
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() == categories);
		Play.right();
		open();
		// Armor costs 600 (1500 to 900) and becomes level 4. The item one step right costs another
		// 600 and raises hull to 14.
		assertEquals(Strings.get(73), buy());
		assertEquals(4, Game.player.armorLevel);
		assertEquals(900, Game.money);
		Play.right();
		assertEquals(Strings.get(70), buy());
		assertEquals(14, Game.player.hullLevel);
		assertEquals(300, Game.money);
	}

	@Test
	public void d_ownedTopItemSaysSo() {
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() == categories);
		// Once hull is set to 17, buying the hull item returns message 68 and leaves the level as
		// it is.
		Game.player.setHullLevel((byte) 17);
		open();
		Play.right();
		assertEquals(Strings.get(68), buy());
		assertEquals(17, Game.player.hullLevel);
		Play.press(Play.SOFT_LEFT);
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() instanceof MenuScreen && !(Screen.current() instanceof UpgradeShopScreen));
	}
}
