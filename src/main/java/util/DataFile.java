package util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads a plain data file shipped with the game: one record a line, fields separated by spaces
 * or tabs. Blank lines and lines starting with '#' are skipped.
 */
public final class DataFile {

	private DataFile() {
	}

	/**
	 * Returns the records of the resource as a Vector of String[] (the fields of one line); a
	 * missing resource gives an empty Vector.
	 */
	public static Vector read(String resource) {
		Vector records = new Vector();
		String text = readText(resource);
		for (int start = 0; text != null && start <= text.length();) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			addRecord(records, text.substring(start, end).trim());
			start = end + 1;
		}
		return records;
	}

	/**
	 * The whole resource as UTF-8 text without carriage returns, or null when it is missing or
	 * cannot be read.
	 */
	public static String readText(String resource) {
		InputStream in = DataFile.class.getResourceAsStream(resource);
		if (in == null) {
			return null;
		}
		StringBuffer text = new StringBuffer();
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			for (int c; (c = reader.read()) != -1;) {
				if (c != '\r') {
					text.append((char) c);
				}
			}
			reader.close();
		} catch (Exception e) {
			System.out.println("cannot read " + resource + ": " + e);
			return null;
		}
		return text.toString();
	}

	private static void addRecord(Vector records, String line) {
		if (line.length() == 0 || line.charAt(0) == '#') {
			return;
		}
		Vector fields = new Vector();
		int start = -1;
		for (int i = 0; i <= line.length(); i++) {
			boolean blank = i == line.length() || line.charAt(i) == ' ' || line.charAt(i) == '\t';
			if (blank && start != -1) {
				fields.addElement(line.substring(start, i));
				start = -1;
			} else if (!blank && start == -1) {
				start = i;
			}
		}
		String[] record = new String[fields.size()];
		fields.copyInto(record);
		records.addElement(record);
	}
}
