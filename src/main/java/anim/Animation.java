/*
 * Frame animation. The real art (.anm3 files) is missing, so every (file, name) loads as a blank
 * placeholder: a plain rectangle, centred on the point it is drawn at, whose size, frame count and
 * locators (named offsets) come from /art.txt. An animation is either a loaded entry, which has a
 * sequence and may play out, or a run of frames of the interface frame table Game.sprites, which
 * has no sequence and cycles for ever. The frame table itself is an Animation whose frames hold
 * the size of every interface frame.
 */
package anim;

import Gameplay.Game;

import app.timing.Viewport;

import util.DataFile;
import util.Rect;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Animation {

	/** A placeholder frame lasts this long, in ms. */
	private static final int FRAME_MS = 100;

	/** Muted placeholder colours; an entry picks one by its name, a table frame by its index. */
	private static final int[] COLOURS = { 0x5f6f82, 0x826f5f, 0x5f8268, 0x7a5f82, 0x767f52, 0x527a7f, 0x825f5f, 0x68688a };

	/**
	 * What art.txt says, read on first use: "file/name" -> Object[] { int[] {width, height,
	 * frames}, Hashtable of locators }, and table frame index -> Rect.
	 */
	private static Hashtable entries;
	private static Hashtable tableFrames;
	private static int lastTableFrame = -1;
	private static int[] defaultSize = { 12, 12 };
	private static int[] defaultFrame = { 16, 16 };

	/** The frames a loaded entry plays, under the entry's name. */
	public static final class Sequence {

		final String name;
		final int frameCount;

		Sequence(String name, int frameCount) {
			this.name = name;
			this.frameCount = frameCount;
		}

		public int getFrameCount() {
			return frameCount;
		}
	}

	/** Frame sizes of the frame table; null for every other animation. */
	public Rect[] frames;
	/** Locators of the loaded entry: name -> int[] {index, x, y}; null when nothing was loaded. */
	public Hashtable data;
	/** Null for frame-table animations, which never play out. */
	public Sequence sequence;
	/** Distance from the drawing point to the bottom and right edges. */
	public int bottomOffset;
	public int rightOffset;

	private String file;
	private int[] frameIds;
	private int width;
	private int height;
	private int shade;
	private int colour;
	private boolean loop = true;
	/** Game.gameTime of the first frame; -1 until the animation is next asked for a frame. */
	private int start = -1;

	private Animation() {
	}

	/** One frame of the frame table Game.sprites. */
	public Animation(int frameId) {
		this(new int[] { frameId });
	}

	/** Frames of the frame table Game.sprites, shown in turn; sized by the first one. */
	public Animation(int[] frameIds) {
		this.frameIds = frameIds;
		Rect first = tableFrame(frameIds[0]);
		setSize(first.width, first.height);
		colour = colourOf(frameIds[0]);
	}

	/** Builds the frame table from the frame lines of art.txt; unlisted frames get the default. */
	public static Animation loadFrameTable() {
		readArt();
		Animation table = new Animation();
		table.frames = new Rect[lastTableFrame + 1];
		for (int i = 0; i < table.frames.length; i++) {
			Rect listed = (Rect) tableFrames.get(new Integer(i));
			table.frames[i] = listed != null ? listed : new Rect(0, 0, defaultFrame[0], defaultFrame[1]);
		}
		if (table.frames.length > 0) {
			table.setSize(table.frames[0].width, table.frames[0].height);
		}
		return table;
	}

	public static Animation load(String file, String name) {
		return load(file, name, true);
	}

	/** A looping animation starts over when played out; others stop on their last frame. */
	public static Animation load(String file, String name, boolean loop) {
		if (name == null) {
			return null;
		}
		Animation a = new Animation();
		a.setEntry(file, name);
		a.loop = loop;
		return a;
	}

	/** Takes size, frames, locators and colour from the art.txt entry, or the default size. */
	private void setEntry(String file, String name) {
		readArt();
		this.file = file;
		Object[] entry = (Object[]) entries.get(file + "/" + name);
		int[] size = entry != null ? (int[]) entry[0] : new int[] { defaultSize[0], defaultSize[1], 1 };
		setSize(size[0], size[1]);
		sequence = new Sequence(name, size[2]);
		data = entry != null ? (Hashtable) entry[1] : new Hashtable();
		shade = Math.abs(name.hashCode());
		colour = COLOURS[shade % COLOURS.length];
		start = -1;
	}

	private void setSize(int w, int h) {
		width = w;
		height = h;
		bottomOffset = h / 2;
		rightOffset = w / 2;
	}

	/**
	 * Reads art.txt once. Lines: "anim FILE NAME W H [frames:N] [LOCATOR:X,Y ...]", "frame INDEX
	 * W H", "default W H", "defaultframe W H"; a later line overrides an earlier one.
	 */
	private static void readArt() {
		if (entries != null) {
			return;
		}
		entries = new Hashtable();
		tableFrames = new Hashtable();
		Vector records = DataFile.read("/art.txt");
		for (int r = 0; r < records.size(); r++) {
			String[] f = (String[]) records.elementAt(r);
			if (f[0].equals("anim")) {
				int[] size = { Integer.parseInt(f[3]), Integer.parseInt(f[4]), 1 };
				Hashtable locators = new Hashtable();
				for (int i = 5; i < f.length; i++) {
					int colon = f[i].lastIndexOf(':');
					String key = f[i].substring(0, colon);
					String value = f[i].substring(colon + 1);
					if (key.equals("frames")) {
						size[2] = Math.max(1, Integer.parseInt(value));
					} else {
						int comma = value.indexOf(',');
						locators.put(key, new int[] { locators.size(), Integer.parseInt(value.substring(0, comma)), Integer.parseInt(value.substring(comma + 1)) });
					}
				}
				entries.put(f[1] + "/" + f[2], new Object[] { size, locators });
			} else if (f[0].equals("frame")) {
				int index = Integer.parseInt(f[1]);
				tableFrames.put(new Integer(index), new Rect(0, 0, Integer.parseInt(f[2]), Integer.parseInt(f[3])));
				lastTableFrame = Math.max(lastTableFrame, index);
			} else if (f[0].equals("default")) {
				defaultSize = new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) };
			} else if (f[0].equals("defaultframe")) {
				defaultFrame = new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) };
			}
		}
	}

	/** Size of frame id of Game.sprites; the default frame size when there is no such frame. */
	private static Rect tableFrame(int id) {
		Rect[] table = Game.sprites != null ? Game.sprites.frames : null;
		if (table != null && id >= 0 && id < table.length) {
			return table[id];
		}
		readArt();
		return new Rect(0, 0, defaultFrame[0], defaultFrame[1]);
	}

	private static int colourOf(int n) {
		return COLOURS[Math.abs(n) % COLOURS.length];
	}

	/**
	 * Index of the locator name in data, or -1 when there is none. exact false matches the name
	 * ignoring case.
	 */
	public static int frameIndex(Hashtable data, String name, boolean exact) {
		int[] locator = locator(data, name, exact);
		return locator == null ? -1 : locator[0];
	}

	/**
	 * x (isX) or y offset of the locator name, 0 when there is none. Placeholder locators stand
	 * still, so every frame gives the same offset.
	 */
	public static int getLocatorOffset(Hashtable data, boolean isX, int frame, String name, boolean exact) {
		int[] locator = locator(data, name, exact);
		if (locator == null) {
			return 0;
		}
		return isX ? locator[1] : locator[2];
	}

	public static int getLocatorOffset(Animation a, boolean isX, int frame, String name, boolean exact) {
		return a == null ? 0 : getLocatorOffset(a.data, isX, frame, name, exact);
	}

	private static int[] locator(Hashtable data, String name, boolean exact) {
		if (data == null || name == null) {
			return null;
		}
		if (exact) {
			return (int[]) data.get(name);
		}
		for (Enumeration e = data.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(name)) {
				return (int[]) data.get(key);
			}
		}
		return null;
	}

	/** How long one play of a lasts, in ms; 0 for null. */
	public static int getDuration(Animation a) {
		return a == null ? 0 : a.frameCount() * FRAME_MS;
	}

	public static int getHeight(Animation a) {
		return a == null ? 0 : a.height;
	}

	/**
	 * Draws a at x, y as it stands now - start ms into playing. Returns true once a non-looping
	 * animation has played out: then nothing is drawn unless hold keeps its last frame showing.
	 * A null animation draws nothing and counts as played out.
	 */
	public static boolean draw(Graphics g, Animation a, boolean flip, int x, int y, long now, long start, boolean loop, boolean hold) {
		if (a == null) {
			return true;
		}
		int count = a.frameCount();
		int frame = (int) Math.max(0, (now - start) / FRAME_MS);
		boolean over = !loop && frame >= count;
		if (over && !hold) {
			return true;
		}
		a.paint(g, x, y, over ? count - 1 : frame % count, flip);
		return over;
	}

	/**
	 * Swaps the sequence: an entry whose name holds from is replaced by the entry named with to
	 * in its place, e.g. "keys_s0" by "keys_s1".
	 */
	public static void replaceSequence(Animation a, String from, String to) {
		if (a == null || a.sequence == null) {
			return;
		}
		String name = a.sequence.name;
		int at = name.indexOf(from);
		if (at != -1) {
			a.setEntry(a.file, name.substring(0, at) + to + name.substring(at + from.length()));
		}
	}

	/** Plays from the first frame again, timed from the next time a frame is asked for. */
	public void restart() {
		start = -1;
	}

	/**
	 * The placeholder holds no decoded image to free, so releasing only rewinds it; it still
	 * draws if used again.
	 */
	public void release() {
		restart();
	}

	/**
	 * Picks animation index of the entry and plays it from the start. A placeholder entry has one
	 * sequence, so each index only gets its own shade.
	 */
	public void setAnimation(int index) {
		colour = COLOURS[(shade + index) % COLOURS.length];
		restart();
	}

	/** Frame reached by Game.gameTime; past the last frame once a non-looping one has played out. */
	public int getCurrentFrame() {
		if (start == -1) {
			start = Game.gameTime;
		}
		int frame = (Game.gameTime - start) / FRAME_MS;
		return loop ? frame % frameCount() : frame;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Draws frame (-1: the current frame) at x, y shifted by the viewport. */
	public void draw(Graphics g, Viewport v, int x, int y, int frame) {
		int count = frameCount();
		if (frame == -1) {
			frame = Math.min(getCurrentFrame(), count - 1);
		}
		if (v != null) {
			x += v.x;
			y += v.y;
		}
		paint(g, x, y, Math.abs(frame) % count, false);
	}

	private int frameCount() {
		if (sequence != null) {
			return sequence.frameCount;
		}
		if (frameIds != null) {
			return frameIds.length;
		}
		return frames != null && frames.length > 0 ? frames.length : 1;
	}

	/**
	 * The placeholder: a filled rectangle of the frame's size centred on x, y, outlined darker,
	 * with a darker bar on the side it faces (left, or right when flipped).
	 */
	private void paint(Graphics g, int x, int y, int frame, boolean flip) {
		int w = width;
		int h = height;
		int c = colour;
		if (frameIds != null || frames != null) {
			int id = frameIds != null ? frameIds[frame] : frame;
			Rect r = frames != null ? frames[id] : tableFrame(id);
			w = r.width;
			h = r.height;
			c = colourOf(id);
		}
		if (w <= 0 || h <= 0) {
			return;
		}
		int left = x - w / 2;
		int top = y - h / 2;
		g.setColor(c);
		g.fillRect(left, top, w, h);
		g.setColor((c >> 1) & 0x7f7f7f);
		g.drawRect(left, top, w - 1, h - 1);
		int bar = Math.min(3, w / 4);
		g.fillRect(flip ? left + w - bar : left, top, bar, h);
	}
}
