package Gameplay;

import Gameplay.shop.MenuScreen;

import anim.Animation;

import app.ui.Dialog;
import app.ui.Screen;

import javax.microedition.lcdui.Display;

/**
 * The start: shows the canvas, loads the art sizes, settings and progress, opens the main menu
 * with the sound question over it and runs the game loop until Game.running goes false.
 */
public final class MIDlet extends javax.microedition.midlet.MIDlet implements Runnable {

	private static MIDlet instance;
	private Thread loop;

	public MIDlet() {
		instance = this;
	}

	public static MIDlet getInstance() {
		return instance;
	}

	protected void startApp() {
		if (loop != null) {
			return;
		}
		Renderer renderer = Renderer.getInstance();
		Display.getDisplay(this).setCurrent(renderer);
		Game.screenWidth = renderer.getWidth();
		Game.screenHeight = renderer.getHeight();
		Game.sprites = Animation.loadFrameTable();
		Game.contentArea = MenuScreen.getContentRect();
		Game.running = true;
		Game.newPlayer();
		Game.load();
		Screen.show(MenuScreen.create((byte) 1, null));
		Screen.show(Dialog.createPreset((byte) 1));
		loop = new Thread(this);
		loop.start();
	}

	/**
	 * About 25 frames a second on the UI clock.
	 */
	public void run() {
		long start = System.currentTimeMillis();
		while (Game.running) {
			long frameStart = System.currentTimeMillis();
			Game.currentTime = (int) (frameStart - start);
			Renderer.getInstance().frame();
			long rest = 40 - (System.currentTimeMillis() - frameStart);
			try {
				Thread.sleep(rest > 5 ? rest : 5);
			} catch (InterruptedException e) {
				break;
			}
		}
		destroyApp(true);
		notifyDestroyed();
	}

	protected void pauseApp() {
		// the loop and the music keep their state until the phone resumes
	}

	/** The end of the program saves the progress and settings. */
	protected void destroyApp(boolean unconditional) {
		Game.running = false;
		Game.save();
		Game.stopMusic();
	}
}
