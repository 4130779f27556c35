package gfx;

import Gameplay.Game;

import anim.Animation;

import common.BitmapFont;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the interface: text, wrapped text, a stack of clip rectangles, and the
 * frames and buttons of the interface art. The art is missing, so a frame is drawn as a plain
 * panel of its size.
 */
public final class Painter {

	private static final int PANEL = 0x00203050;
	private static final int EDGE = 0x006080B0;

	private static final Vector clips = new Vector();

	public static void drawString(Graphics g, int x, int y, String text, BitmapFont font) {
		if (text != null) {
			g.setFont(font.font);
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Breaks text into lines no wider than width, at spaces and line breaks, and inside words that
	 * are wider than a line. The space or line break where a line ends belongs to no line. When
	 * offsets is given, offsets[i] receives the index in text where line i starts. Empty text gives
	 * one empty line.
	 */
	public static String[] wrapText(String text, BitmapFont font, int width, int[] offsets) {
		Vector lines = new Vector();
		int start = 0;
		int length = text.length();
		do {
			int end = start;
			int breakAt = -1;
			while (end < length && text.charAt(end) != '\n'
					&& font.stringWidth(text.substring(start, end + 1)) <= width) {
				if (text.charAt(end) == ' ') {
					breakAt = end;
				}
				end++;
			}
			int next = end;
			if (end < length && text.charAt(end) == '\n') {
				next = end + 1;
			} else if (end < length && text.charAt(end) == ' ') {
				next = end + 1;
			} else if (end < length && breakAt != -1) {
				end = breakAt;
				next = breakAt + 1;
			} else if (end == start && end < length) {
				// not even one character fits: it takes a line of its own
				end++;
				next = end;
			}
			addLine(lines, offsets, text.substring(start, end), start);
			start = next;
		} while (start < length);
		if (length > 0 && text.charAt(length - 1) == '\n') {
			addLine(lines, offsets, "", length);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static void addLine(Vector lines, int[] offsets, String line, int offset) {
		if (offsets != null && lines.size() < offsets.length) {
			offsets[lines.size()] = offset;
		}
		lines.addElement(line);
	}

	/**
	 * Saves the current clip and sets a new one, intersected with the current one when asked.
	 */
	public static void pushClip(Graphics g, int x, int y, int width, int height, boolean intersect) {
		clips.addElement(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
		if (intersect) {
			g.clipRect(x, y, width, height);
		} else {
			g.setClip(x, y, width, height);
		}
	}

	public static void popClip(Graphics g) {
		int[] clip = (int[]) clips.lastElement();
		clips.removeElementAt(clips.size() - 1);
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	/**
	 * Draws frame index of a frame table with its top-left corner at x, y.
	 */
	public static void drawFrame(Graphics g, Animation frames, int index, boolean flip, int x, int y) {
		drawPanel(g, x, y, frames.frames[index].width, frames.frames[index].height, 0);
	}

	/**
	 * A button of the given width from a left, a middle and a right frame; with the art missing it
	 * is one panel of the middle frame's height.
	 */
	public static void drawButton(Graphics g, int x, int y, int width, int left, int middle, int right) {
		drawPanel(g, x, y, width, Game.sprites.frames[middle].height, 0);
	}

	/**
	 * A plain panel of the interface: filled and outlined, its corners rounded by corner (0 for
	 * square ones).
	 */
	public static void drawPanel(Graphics g, int x, int y, int width, int height, int corner) {
		int color = g.getColor();
		g.setColor(PANEL);
		g.fillRoundRect(x, y, width, height, corner, corner);
		g.setColor(EDGE);
		g.drawRoundRect(x, y, width - 1, height - 1, corner, corner);
		g.setColor(color);
	}
}
