package common;

import javax.microedition.lcdui.Font;

/**
 * The game's three fonts: 0 plain text, 1 bold labels, 2 large buttons. The bitmap art is
 * missing, so each is drawn with the phone's own font of a matching style.
 */
public final class BitmapFont {

	private static final BitmapFont[] fonts = new BitmapFont[3];

	public final Font font;

	private BitmapFont(Font font) {
		this.font = font;
	}

	public static BitmapFont get(byte id) {
		if (fonts[id] == null) {
			fonts[id] = new BitmapFont(id == 0 ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
					: Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, id == 1 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM));
		}
		return fonts[id];
	}

	public int stringWidth(String s) {
		return s == null ? 0 : font.stringWidth(s);
	}

	public int getHeight() {
		return font.getHeight();
	}
}
