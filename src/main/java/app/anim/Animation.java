/*
 * Motion path that AnimationPlayer plays: key points (time in ms, x, y) on a 240x320 screen,
 * joined by straight lines and scaled to the real screen. A looping path starts over at its loop
 * start once played out. The paths are read once from /paths.txt, whose header lists them; a
 * path's id is its line number among the paths, counting from 0.
 */
package app.anim;

import Gameplay.Game;

import util.DataFile;

import java.util.Vector;

public final class Animation {

	/** All paths, indexed by id. */
	private static Vector paths;

	private final String name;
	/** Where a looping path starts over, in ms; -1 for a path that plays once. */
	private final int startTime;
	/** Time of the last key point, in ms. */
	public final int length;
	private final int[] times;
	private final short[] xs;
	private final short[] ys;

	/**
	 * Builds a path from one line of paths.txt: name, loop start or -1, then key points
	 * "time:x,y" in rising time order.
	 */
	private Animation(String[] fields) {
		name = fields[0];
		startTime = Integer.parseInt(fields[1]);
		int count = fields.length - 2;
		times = new int[count];
		xs = new short[count];
		ys = new short[count];
		for (int i = 0; i < count; i++) {
			String key = fields[i + 2];
			int colon = key.indexOf(':');
			int comma = key.indexOf(',');
			times[i] = Integer.parseInt(key.substring(0, colon));
			xs[i] = Short.parseShort(key.substring(colon + 1, comma));
			ys[i] = Short.parseShort(key.substring(comma + 1));
		}
		length = times[count - 1];
	}

	private static Vector paths() {
		if (paths == null) {
			paths = new Vector();
			Vector records = DataFile.read("/paths.txt");
			for (int i = 0; i < records.size(); i++) {
				String[] fields = (String[]) records.elementAt(i);
				paths.addElement(new Animation(fields));
			}
		}
		return paths;
	}

	/** Id of the path called name, or -1 when there is none. */
	public static byte idFromName(String name) {
		Vector all = paths();
		for (int i = 0; i < all.size(); i++) {
			if (((Animation) all.elementAt(i)).name.equals(name)) {
				return (byte) i;
			}
		}
		return -1;
	}

	/** The path with id, or null when there is none. */
	public static Animation fromId(byte id) {
		Vector all = paths();
		return id >= 0 && id < all.size() ? (Animation) all.elementAt(id) : null;
	}

	public int getStartTime() {
		return startTime;
	}

	/**
	 * Writes into coords the point reached position ms along the path, scaled from 240x320 to the
	 * screen. Before the first key point it is that point, after the last the last one. Example:
	 * keys 0:0,0 and 1000:100,50 give 50,25 at 500 on a 240x320 screen.
	 */
	public void applyTo(short[] coords, int position) {
		int i = 0;
		while (i < times.length - 1 && times[i + 1] < position) {
			i++;
		}
		int x = xs[i];
		int y = ys[i];
		if (i < times.length - 1 && position > times[i]) {
			int span = times[i + 1] - times[i];
			int done = position - times[i];
			x += (xs[i + 1] - xs[i]) * done / span;
			y += (ys[i + 1] - ys[i]) * done / span;
		}
		coords[0] = (short) (x * Game.screenWidth / 240);
		coords[1] = (short) (y * Game.screenHeight / 320);
	}
}
