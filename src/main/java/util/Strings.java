package util;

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
		String all = DataFile.readText("/strings.txt");
		int start = all == null ? 0 : all.startsWith("#") ? all.indexOf('\n') + 1 : 0;
		for (int end; all != null && (end = all.indexOf('\n', start)) != -1; start = end + 1) {
			lines.addElement(replace(all.substring(start, end), "\\n", "\n"));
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
