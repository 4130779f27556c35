package Gameplay;

import app.ui.Component;
import app.ui.Screen;

import gfx.Painter;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas: it turns phone keys into the key codes the screens test, runs the current
 * screen's keys and update each frame, and paints it into a back buffer that is kept between
 * frames, so a dialog can leave what lies beneath it drawn.
 */
public final class Renderer extends Canvas {

	private static Renderer instance;

	/** Set when the background behind a dialog must be drawn again. */
	public boolean backgroundDirty = true;
	/** Direction, fire and soft keys held down, as bits. */
	public int keyState;
	/** Game.currentTime when the last key went down. */
	public int pressTime;

	/** The key held down, and the presses no frame has seen yet, oldest first. */
	private int key;
	private final Vector presses = new Vector();
	private Image buffer;

	public static Renderer getInstance() {
		if (instance == null) {
			instance = new Renderer();
		}
		return instance;
	}

	private Renderer() {
		setFullScreenMode(true);
	}

	/**
	 * A screen is about to be drawn over what is there: its background is drawn anew.
	 */
	public void attach(Screen screen) {
		backgroundDirty = true;
	}

	/**
	 * 1 up, 2 down, 4 left, 8 right, 512 fire, 2048 and 1024 the left and right soft keys, 4096
	 * clear, 2816 '#' (finishes a typed character); digits and '*' keep their own codes.
	 */
	private int codeFor(int keyCode) {
		switch (keyCode) {
		case -6:
			return 2048;
		case -7:
			return 1024;
		case -8:
			return 4096;
		case '#':
			return 2816;
		}
		if ((keyCode >= '0' && keyCode <= '9') || keyCode == '*') {
			return keyCode;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 1;
		case DOWN:
			return 2;
		case LEFT:
			return 4;
		case RIGHT:
			return 8;
		case FIRE:
			return 512;
		}
		return 0;
	}

	private static boolean isBit(int code) {
		return code <= 8 || code == 512 || code == 1024 || code == 2048;
	}

	protected synchronized void keyPressed(int keyCode) {
		int code = codeFor(keyCode);
		if (code == 0) {
			return;
		}
		key = code;
		presses.addElement(new Integer(code));
		pressTime = Game.currentTime;
		if (isBit(code)) {
			keyState |= code;
		}
	}

	protected synchronized void keyReleased(int keyCode) {
		int code = codeFor(keyCode);
		if (isBit(code)) {
			keyState &= ~code;
		}
		// a release ends the held key even when it comes under another code ('*' as '8')
		key = 0;
	}

	/**
	 * One frame: the next press no frame has seen goes to the current screen as new, or else the
	 * key still held; then the screen updates and is painted. Presses quicker than the frames
	 * each get a frame of their own.
	 */
	public void frame() {
		int code;
		boolean fresh;
		int time;
		synchronized (this) {
			time = pressTime;
			fresh = !presses.isEmpty();
			code = fresh ? ((Integer) presses.elementAt(0)).intValue() : key;
			if (fresh) {
				presses.removeElementAt(0);
			}
		}
		if (code != 0) {
			Screen.current().processKey(fresh, time, code);
		}
		Screen screen = Screen.current();
		screen.update();
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			buffer = Image.createImage(getWidth(), getHeight());
			backgroundDirty = true;
		}
		Graphics g = buffer.getGraphics();
		if (screen.type != Component.TYPE_DIALOG) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		screen.paint(g, screen.getX(), screen.getY());
		repaint();
		serviceRepaints();
	}

	protected void paint(Graphics g) {
		if (buffer != null) {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Fills the screen with a colour and draws the screen beneath the current one over it.
	 */
	public void drawBackground(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), getHeight());
		Screen under = Screen.current().underlying;
		if (under != null) {
			under.paint(g, under.getX(), under.getY());
		}
	}

	/**
	 * A dialog's panel: its corners rounded by the corner size.
	 */
	public void drawPanel(Graphics g, int x, int y, int width, int height, int corner) {
		Painter.drawPanel(g, x, y, width, height, corner);
	}
}
