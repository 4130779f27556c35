package util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The game's string table, read once from /strings.txt (UTF-8): after the comment line at its top,
 * line N is string N, and a written "\n" stands for a line break.
 */
public final class Strings {

	private static String[] table;

	public static String get(int index) {
		if (table == null) {
			load();
		}
		return index >= 0 && index < table.length ? table[index] : "";
	}

	private static void load() {
		Vector lines = new Vector();
		try {
			InputStream in = Strings.class.getResourceAsStream("/strings.txt");
			byte[] data = new byte[in.available()];
			new DataInputStream(in).readFully(data);
			in.close();
			String all = new String(data, "UTF-8");
			int start = all.startsWith("#") ? all.indexOf('\n') + 1 : 0;
			for (int end; (end = all.indexOf('\n', start)) != -1; start = end + 1) {
				lines.addElement(replace(all.substring(start, end), "\\n", "\n"));
			}
		} catch (Exception e) {
			System.out.println("strings not loaded: " + e);
		}
		table = new String[lines.size()];
		lines.copyInto(table);
	}

	private static String replace(String s, String from, String to) {
		int i;
		while ((i = s.indexOf(from)) != -1) {
			s = s.substring(0, i) + to + s.substring(i + from.length());
		}
		return s;
	}
}
