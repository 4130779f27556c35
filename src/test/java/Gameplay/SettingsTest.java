/*
 * Opens settings from the main menu with two downs and fire. It then turns sound off and auto heal
 * on, and resets the progress. Every check reloads storage over values changed in memory, so only
 * saved data passes. The second test starts from where the first left focus and expects auto heal
 * to survive the reset.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.Component;
import app.ui.Screen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.Strings;

/** Jobs 7 and 10: settings, saving them and the progress, and resetting the progress. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

	@BeforeClass
	public static void start() {
		Play.startAtMenu();
		Play.down();
		Play.down();
		Play.fire();
		Play.waitForFocus(Strings.get(9));
	}

	@Test
	public void a_soundOffAndAutoHealOnAreSavedByBack() {
		// Right turns the first setting's sound off, as the asserts show. Left on the entry below
		// turns auto heal on.
		Play.right();
		Play.down();
		Play.waitForFocus(Strings.get(10));
		Play.left();
		Play.waitFor(() -> Game.autoHeal);
		// Backing out with the right soft key saves, and music reads -1 once sound is off.
		Play.press(Play.SOFT_RIGHT);
		Play.waitForFocus(Strings.get(2));
		assertFalse(Game.soundOn);
		assertEquals(-1, Game.music);
		// what a restart of the phone reads back from the record store
		Game.soundOn = true;
		Game.autoHeal = false;
		assertTrue(Game.load());
		assertFalse(Game.soundOn);
		assertTrue(Game.autoHeal);
	}

	@Test
	public void b_resetProgressClearsMoneyAndLevel() {
		Game.money = 700;
		Game.level = 2;
		// Saving 700 money and level 2 gives the reset something to clear.
		Game.save();
		Play.fire();
		Play.waitForFocus(Strings.get(9));
		Play.down();
		Play.down();
		Play.waitForFocus(Strings.get(11));
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		Play.press(Play.SOFT_LEFT);
		Play.waitForFocus(Strings.get(1));
		Game.money = 5;
		Game.level = 5;
		assertTrue(Game.load());
		assertEquals(0, Game.money);
		assertEquals(0, Game.level);
		assertTrue(Game.autoHeal);
	}
}
