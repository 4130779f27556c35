package Gameplay;

import Gameplay.level.LevelScreen;
import Gameplay.projectile.Enemy;
import Gameplay.shop.MenuScreen;

import app.ui.Component;
import app.ui.Container;
import app.ui.Screen;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the game as the phone does, in MicroEmulator without a window, and presses its keys.
 * Each test class runs in a JVM of its own, so every class starts the game afresh.
 */
final class Play {

	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	static Renderer canvas;

	static void start() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
				"--propertiesjad", "game.jad", "Gameplay.MIDlet" });
		waitFor(() -> Screen.current() != null && Renderer.getInstance().getWidth() == 240);
		canvas = Renderer.getInstance();
	}

	/** Starts the game and answers the sound question yes, which leaves the main menu. */
	static void startAtMenu() {
		start();
		press(SOFT_LEFT);
		waitFor(() -> Screen.current() instanceof MenuScreen);
	}

	static int key(int gameAction) {
		return canvas.getKeyCode(gameAction);
	}

	/** Presses and lets go of a phone key, a few frames each. */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		sleep(120);
		canvas.keyReleased(keyCode);
		sleep(120);
	}

	static void up() { press(key(Canvas.UP)); }
	static void down() { press(key(Canvas.DOWN)); }
	static void left() { press(key(Canvas.LEFT)); }
	static void right() { press(key(Canvas.RIGHT)); }
	static void fire() { press(key(Canvas.FIRE)); }

	/** Holds a key down for a while. */
	static void hold(int keyCode, int ms) {
		canvas.keyPressed(keyCode);
		sleep(ms);
		canvas.keyReleased(keyCode);
		sleep(80);
	}

	/** The component that has the focus on the current screen. */
	static Component focus() {
		Component c = Screen.current();
		while (c.focused != null) {
			c = c.focused;
		}
		return c;
	}

	/** The message of the dialog on top. */
	static String dialogText() {
		Container column = (Container) Screen.current().children().elementAt(0);
		return ((Component) column.children().elementAt(0)).text;
	}

	/** Waits until the focused component shows the text. */
	static void waitForFocus(String text) {
		waitFor(() -> text.equals(focus().text));
	}

	static Vector enemies(LevelScreen level) {
		try {
			Field f = LevelScreen.class.getDeclaredField("enemies");
			f.setAccessible(true);
			return (Vector) f.get(level);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Wins the level fast: its clock is moved on so the waves come at once, they are shot down at
	 * once and the ship is kept whole, until the results show.
	 */
	static void winLevel(LevelScreen level) throws Exception {
		Field clock = LevelScreen.class.getDeclaredField("clock");
		clock.setAccessible(true);
		while (Screen.current() == level) {
			clock.setInt(level, clock.getInt(level) + 5000);
			Vector enemies = enemies(level);
			for (int i = 0; i < enemies.size(); i++) {
				((Enemy) enemies.elementAt(i)).takeDamage(1000000001);
			}
			Game.player.health = Game.player.maxHealth;
			sleep(100);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			sleep(20);
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
