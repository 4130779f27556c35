/*
 * Starts the game, answers the first dialog, then walks the main menu with up, down and fire.
 * Tests run in name order and each starts from the focus the previous one left. The last test
 * exits from the entry the fourth returned to, joins the game's loop thread, then loads storage to
 * show the money set before exit was saved.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Gameplay.shop.MenuScreen;

import app.ui.Component;
import app.ui.Screen;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.Strings;

/** Jobs 1, 2 and 12: the start's sound question, the main menu, and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void start() {
		Play.start();
	}

	@Test
	public void a_soundQuestionAnsweredYesShowsTheMainMenuWithMusic() {
		// The sound question sits over the main menu, and yes turns sound on with the menu music.
		assertEquals(Component.TYPE_DIALOG, Screen.current().type);
		assertTrue(Screen.current().underlying instanceof MenuScreen);
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() instanceof MenuScreen);
		assertTrue(Game.soundOn);
		assertEquals(Game.menuMusic, Game.music);
		assertEquals(Strings.get(1), Play.focus().text);
	}

	@Test
	public void b_listMovesWithUpAndDownAndWraps() {
		// Down from the first entry reaches 107. Two ups wrap past the top to entry 8, and one
		// down wraps back to the first.
		Play.down();
		Play.waitForFocus(Strings.get(107));
		Play.up();
		Play.up();
		Play.waitForFocus(Strings.get(8));
		Play.down();
		Play.waitForFocus(Strings.get(1));
	}

	@Test
	public void c_settingsOpenAndGoBack() {
		Play.down();
		Play.down();
		Play.waitForFocus(Strings.get(2));
		Play.fire();
		Play.waitForFocus(Strings.get(9));
		Screen settings = Screen.current();
		Play.press(Play.SOFT_RIGHT);
		Play.waitFor(() -> Screen.current() != settings);
		Play.waitForFocus(Strings.get(2));
	}

	@Test
	public void d_exitAskedAndNoStays() {
		Play.up();
		Play.up();
		Play.up();
		Play.waitForFocus(Strings.get(8));
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		// Right moves focus to the dialog's other answer before the left soft key, and the game
		// must keep running.
		Play.right();
		Play.press(Play.SOFT_LEFT);
		Play.waitForFocus(Strings.get(8));
		assertTrue(Game.running);
	}

	@Test
	public void e_exitYesEndsTheGameAndSaves() throws Exception {
		Game.money = 777;
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> !Game.running);
		// Joining the private loop thread waits up to five seconds for the exit to finish before
		// storage is read.
		Field loop = MIDlet.class.getDeclaredField("loop");
		loop.setAccessible(true);
		((Thread) loop.get(MIDlet.getInstance())).join(5000);
		Game.money = 0;
		assertTrue(Game.load());
		assertEquals(777, Game.money);
	}
}
