/*
 * Plays one level through simulated key presses in the headless emulator. Tests run in name order
 * because each starts from the state the previous one left. The class setup opens a level from the
 * main menu and keeps its screen in a shared field; the last test replaces it with the new level
 * started after the loss. Private fields of the level, ship and guns are read and set by
 * reflection, which moves the clock, lives and waves on without real play.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import Gameplay.level.LevelScreen;
import Gameplay.projectile.Enemy;
import Gameplay.projectile.Gun;
import Gameplay.projectile.Missile;
import Gameplay.shop.MenuScreen;

import app.ui.Command;
import app.ui.Component;
import app.ui.Screen;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.Strings;

/** Jobs 3, 4 and 5: playing a level, pausing it, losing it and winning it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {

	/**
	 * The level screen being tested; the last test replaces it, so enemies() always reads the
	 * current one.
	 */
	private static LevelScreen level;

	@BeforeClass
	public static void start() {
		Play.startAtMenu();
		Play.fire();
		// startAtMenu leaves focus on the first menu entry, and fire there must open a level
		// screen within waitFor's ten seconds.
		Play.waitFor(() -> Screen.current() instanceof LevelScreen);
		level = (LevelScreen) Screen.current();
	}

	/**
	 * Reads the level's private enemy list on each call, so conditions passed to waitFor see
	 * enemies as they spawn and die.
	 */
	private static Vector enemies() {
		return Play.enemies(level);
	}

	@Test
	public void a_enemiesComeTheShipMovesAndFiresAndKillsCount() {
		Play.waitFor(() -> enemies().size() > 0);
		int x = Game.player.coords[0];
		// Holding left for 500 ms must lower the ship's x. No fire key is pressed; the test only
		// waits for missiles, kills, score and explosions to appear.
		Play.hold(Play.key(Canvas.LEFT), 500);
		assertTrue(Game.player.coords[0] < x);
		Play.waitFor(() -> Game.missiles.size() > 0);
		Play.waitFor(() -> Game.kills > 0 && Game.score > 0 && Game.explosions.size() > 0);
	}

	@Test
	public void b_pauseHoldsTheLevelAndResumeGoesOn() {
		Play.waitFor(() -> enemies().size() > 0);
		// While the menu is up, the game time and the first enemy's y must stay the same across
		// 400 ms.
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() instanceof MenuScreen);
		int time = Game.gameTime;
		Enemy enemy = (Enemy) enemies().elementAt(0);
		int y = enemy.coords[1];
		Play.sleep(400);
		assertEquals(time, Game.gameTime);
		assertEquals(y, enemy.coords[1]);
		Play.waitForFocus(Strings.get(12));
		Play.fire();
		Play.waitFor(() -> Screen.current() == level);
		// Game time must pass the paused value by more than 200, which shows the level's clock
		// runs again.
		Play.waitFor(() -> Game.gameTime > time + 200);
	}

	@Test
	public void c_aDroppedBonusPickedUpAddsMoney() {
		Play.waitFor(() -> !Game.player.isDead());
		int money = Game.money;
		// A drop carries its amount in radius, with mode 4, as RulesTest shows. Zero speed keeps
		// it on the ship, so money must grow by exactly its radius of 40.
		Missile bonus = new Missile("bonus", 10, 0, 0, true, 0, (byte) 4, (byte) 3);
		bonus.radius = 40;
		bonus.speedScale = 0;
		bonus.setStartTime(Game.gameTime);
		bonus.setPosition(Game.player.coords, 0, 0);
		Game.incomingMissiles.addElement(bonus);
		Play.waitFor(() -> Game.money == money + 40);
	}

	@Test
	public void d_lostLifeRespawnsAndTheLastShowsTheRestartDialog() throws Exception {
		Play.waitFor(() -> !Game.player.isDead());
		// The lives field is private. A million damage is far above the hull's health, so one call
		// kills the ship.
		Field lives = Game.player.getClass().getDeclaredField("lives");
		lives.setAccessible(true);
		int before = lives.getInt(Game.player);
		Game.player.takeDamage(1000000);
		assertTrue(Game.player.isDead());
		Play.waitFor(() -> !Game.player.isDead() && Game.player.health == Game.player.maxHealth);
		assertEquals(before - 1, lives.getInt(Game.player));
		// With lives set to 1, the next death shows a dialog; its message is the first child of
		// the first child of the first column.
		lives.setInt(Game.player, 1);
		Game.player.takeDamage(1000000);
		Play.waitFor(() -> Screen.current().type == Component.TYPE_DIALOG);
		assertEquals(Strings.get(21), ((Component) ((app.ui.Container) ((app.ui.Container) Screen.current()
				.children().elementAt(0)).children().elementAt(0)).children().elementAt(0)).text);
		// Right moves the dialog's focus before the left soft key answers. This must land on a
		// menu whose first command has action 77, and the level stays uncompleted.
		Play.right();
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() instanceof MenuScreen);
		Command[] commands = Screen.current().getCommands();
		assertEquals(77, commands[0].getActionFor((short) commands[0].anchor));
		assertFalse(level.completed);
	}

	@Test
	public void e_aWonLevelShowsResultsThenTheNextMenuAndIsSaved() throws Exception {
		Play.press(Play.SOFT_LEFT);
		Play.waitFor(() -> Screen.current() instanceof LevelScreen && Screen.current() != level);
		level = (LevelScreen) Screen.current();
		// Moving the private clock forward to 25300 spawns the row quoted below without waiting;
		// the check then requires three enemies with bonus 10.
		Field clock = LevelScreen.class.getDeclaredField("clock");
		clock.setAccessible(true);
		clock.setInt(level, 25300);
		// each enemy of the row "spawn 24000 0 swoop_rl 12 1000 10 9 3 600" carries its bonus
		Play.waitFor(() -> enemies().stream().filter(e -> ((Enemy) e).bonusAmount == 10).count() == 3);
		// and the row's speed 12 in its guns, the clones' as well as the first one's
		Field speed = Gun.class.getDeclaredField("speed");
		speed.setAccessible(true);
		for (Object e : enemies()) {
			if (((Enemy) e).bonusAmount == 10) {
				assertEquals(12, speed.getInt(((Enemy) e).guns[0]));
			}
		}
		// winLevel returns only when the level screen is no longer current. By then the level
		// counter is 1, and the first line of the results names that level.
		Play.winLevel(level);
		assertTrue(level.completed);
		assertEquals(1, Game.level);
		assertEquals("Уровень 1 пройден", ((String[]) LevelScreen.results())[0]);
		Command next = Screen.current().getCommands()[0];
		assertEquals(76, next.getActionFor((short) next.anchor));
		// Load restores 1 over the 5 written in memory, which shows the win was already saved.
		Game.level = 5;
		assertTrue(Game.load());
		assertEquals(1, Game.level);
		Play.press(Play.SOFT_LEFT);
		Play.waitForFocus(Strings.get(17));
		assertNotEquals(level, Screen.current());
	}
}
