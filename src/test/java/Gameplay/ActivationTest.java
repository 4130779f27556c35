/*
 * Drives the game through the Play helpers to check activation, where both an SMS activation and a
 * typed code are refused and the game stays a trial. The tests run in name order and share one
 * session, so each starts on the screen the one before left. Test a ends back on the menu, b
 * returns to a MenuScreen, and c opens a level from there.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Gameplay.level.LevelScreen;
import Gameplay.shop.MenuScreen;

import app.ui.Command;
import app.ui.Component;
import app.ui.Screen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.SmsBilling;

import util.Strings;

/** Job 9: SMS activation and the code form, both refused by the billing stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivationTest {

	@BeforeClass
	public static void start() {
		Play.startAtMenu();
		for (int i = 0; i < 5; i++) {
			Play.down();
		}
		// The fire below acts on the item only once string 5 has been waited for as the focus.
		Play.waitForFocus(Strings.get(5));
		Play.fire();
		Play.waitForFocus(Strings.get(28));
	}

	@Test
	public void a_smsActivationIsRefusedAndTheLevelGoesBackToZero() {
		// The level is set above zero so the check below can show that the refusal resets it to 0.
		Game.level = 2;
		Screen menu = Screen.current();
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		assertEquals("Регистрация не удалась.\nПопробуйте еще раз.", Play.dialogText());
		// SmsBilling records the last request, so these two lines check where the activation went
		// and what it carried.
		assertEquals("0000", SmsBilling.lastAddress);
		assertEquals("TRIAL", SmsBilling.lastText);
		assertEquals(0, Game.level);
		assertTrue(Game.trialVersion);
		// The left soft key must bring back the menu saved before firing, because test b starts
		// from it.
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() == menu);
	}

	@Test
	public void b_codeFormAppendsErasesAndSubmits() {
		Play.down();
		Play.waitForFocus(Strings.get(33));
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		Play.waitForFocus("0");
		Play.right();
		Play.waitForFocus("1");
		// Pressing the left soft key on 1 gives "1". Moving right and pressing it twice gives
		// "122", and the right soft key then takes the last digit off, leaving the "12" asserted
		// below.
		Play.press(Play.SOFT_LEFT);
		Play.right();
		Play.press(Play.SOFT_LEFT);
		Play.press(Play.SOFT_LEFT);
		Play.press(Play.SOFT_RIGHT);
		for (int i = 0; i < 3; i++) {
			Play.down();
		}
		Play.waitForFocus(Strings.get(14));
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() instanceof MenuScreen);
		assertEquals("12", SmsBilling.lastText);
		// After the refusal the menu offers a single command, whose action for its own anchor is
		// 77.
		Command[] commands = Screen.current().getCommands();
		assertEquals(1, commands.length);
		assertEquals(77, commands[0].getActionFor((short) commands[0].anchor));
		assertTrue(Game.trialVersion);
	}

	@Test
	public void c_wonPastTheTrialLimitOffersTheCodeFormOnceAndClamps() throws Exception {
		// Starting at the limit, a win would pass it. The asserts check that level and maxLevel
		// are held at the limit and that offerActivation is cleared.
		Game.level = Game.trialLevelLimit;
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() instanceof LevelScreen);
		Play.winLevel((LevelScreen) Screen.current());
		Command offer = Screen.current().getCommands()[0];
		assertEquals(68, offer.getActionFor((short) offer.anchor));
		assertEquals(Game.trialLevelLimit, Game.level);
		assertEquals(Game.trialLevelLimit, Game.maxLevel);
		assertFalse(Game.offerActivation);
		// The offer's left soft key opens the code form as a dialog, and the game is still a
		// trial.
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		assertTrue(Game.trialVersion);
	}
}
