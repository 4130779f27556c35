/*
 * Drives the text widgets directly, outside any screen. Boxes are sized with the first bitmap font
 * so line breaks fall at known places. A ListMenu wraps its text into child TextFields, each
 * holding its offset into the whole text. Edits in one line therefore change the whole text, and
 * the cursor is checked as that offset plus the line's cursor. KeyPad turns repeated digit presses
 * into letters, and PagedText scrolls one line per key.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.KeyPad;
import app.ui.ListMenu;
import app.ui.PagedText;
import app.ui.TextField;

import common.BitmapFont;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 11: the editing rules of the text widgets. */
public class TextWidgetsTest {

	private static BitmapFont font;

	@BeforeClass
	public static void start() {
		Play.start();
		font = BitmapFont.get((byte) 0);
	}

	/**
	 * Each call yields one committed letter in the tests below; for example, '2' then '3' give
	 * "ad".
	 */
	private static void type(TextField field, char key) {
		field.handleKey(true, Game.currentTime, key);
		field.handleKey(true, Game.currentTime, 2816);
		field.update();
	}

	/** A text box as wide as "aaaa bbbb" needs, so "aaaa bbbb cccc" wraps after bbbb. */
	private static ListMenu box(String text) {
		ListMenu box = new ListMenu();
		box.setCircular(false);
		box.text = text;
		box.setWidth(font.stringWidth("aaaa bbbb") + 2);
		// Layout splits the text into one TextField per line, two for "aaaa bbbb cccc".
		box.layout();
		return box;
	}

	private static TextField line(ListMenu box, int i) {
		return (TextField) box.children().elementAt(i);
	}

	@Test
	public void typingAtTheEndOfALineInsertsIntoTheWholeTextAndKeepsTheCursor() {
		ListMenu box = box("aaaa bbbb cccc");
		assertEquals(2, box.children().size());
		// Offset 9 is the end of "aaaa bbbb" and still on the first line. The typed letter goes
		// before the space, and the whole-text cursor becomes 10.
		box.scrollTo(9);
		assertSame(line(box, 0), box.focused);
		type(line(box, 0), '2');
		assertEquals("aaaa bbbbа cccc", box.getText());
		TextField cursorLine = (TextField) box.focused;
		assertEquals(10, cursorLine.parentOffset + cursorLine.getCursor());
	}

	@Test
	public void erasingAtTheStartOfALineTakesTheBreakBeforeIt() {
		ListMenu box = box("aaaa bbbb cccc");
		// Offset 10 is the start of "cccc". Backspace there removes the space that broke the
		// lines, and the cursor moves to 9.
		box.scrollTo(10);
		assertSame(line(box, 1), box.focused);
		line(box, 1).backspace();
		assertEquals("aaaa bbbbcccc", box.getText());
		TextField cursorLine = (TextField) box.focused;
		assertEquals(9, cursorLine.parentOffset + cursorLine.getCursor());
	}

	@Test
	public void downKeepsTheColumnClampedToTheNextLine() {
		ListMenu box = box("aaaa bbbb cc");
		// From column 7, key 2 moves focus to the line "cc", where the column clamps to its
		// length, 2. Key 1 moves focus back up.
		box.scrollTo(7);
		box.handleKey(true, Game.currentTime, 2);
		assertSame(line(box, 1), box.focused);
		assertEquals(2, line(box, 1).getCursor());
		box.handleKey(true, Game.currentTime, 1);
		assertSame(line(box, 0), box.focused);
		assertTrue(new ListMenu().isAtStart());
	}

	@Test
	public void fieldMovesItsCursorErasesAndDropsItsCommandAtTheStart() {
		TextField field = new TextField((byte) 3);
		field.setWidth(100);
		field.layout();
		type(field, '2');
		type(field, '3');
		assertEquals("ad", field.text);
		// Key 4 moves the cursor one place left, so the next letter lands between a and d.
		field.handleKey(true, Game.currentTime, 4);
		field.update();
		type(field, '4');
		assertEquals("agd", field.text);
		// setCursor clamps, so 99 becomes the length 3 and -3 becomes the start. At the start the
		// field has no commands until key 8 gives it one with action 2 for 4096.
		field.setCursor(99);
		assertEquals(3, field.getCursor());
		field.backspace();
		assertEquals("ag", field.text);
		field.setCursor(-3);
		field.update();
		assertNull(field.getCommands());
		field.handleKey(true, Game.currentTime, 8);
		field.update();
		assertEquals(2, field.getCommand().getActionFor((short) 4096));
	}

	@Test
	public void aFieldScrolledByTypingErasesBackToEmpty() {
		TextField field = new TextField((byte) 3);
		// The field is only three letters wide, so eight letters scroll it. Eight backspaces must
		// still empty it.
		field.setWidth(font.stringWidth("aaa"));
		field.layout();
		for (int i = 0; i < 8; i++) {
			type(field, '2');
		}
		for (int i = 0; i < 8; i++) {
			field.backspace();
		}
		assertEquals("", field.text);
	}

	@Test
	public void keyPadTapsThroughAKeysLettersAndFinishesOnTime() {
		// A pending letter is handed out when another key is pressed: three 7s give r once 2
		// comes, and that 2 gives a on '*'. The last 9 is handed out alone after 1.1 seconds, as
		// W, and only once.
		KeyPad pad = new KeyPad(new byte[] { 2, 3 });
		pad.handleKey(true, 0, '7');
		pad.handleKey(true, 0, '7');
		pad.handleKey(true, 0, '7');
		assertEquals(-1, pad.pollChar());
		pad.handleKey(true, 0, '2');
		assertEquals('r', pad.pollChar());
		pad.handleKey(true, 0, '*');
		assertEquals('a', pad.pollChar());
		pad.handleKey(true, 0, '9');
		Play.sleep(1100);
		assertEquals('W', pad.pollChar());
		assertEquals(-1, pad.pollChar());
	}

	@Test
	public void pagedTextScrollsALinePerKeyWithAScrollBar() {
		// The box is as wide as "three four" and three lines high. The content is narrower than
		// the box, ten presses of key 2 reach the end, and one key 1 leaves it.
		PagedText text = new PagedText("one two three four five six seven eight nine ten", font);
		text.setWidth(font.stringWidth("three four"));
		text.setHeight(3 * font.getHeight());
		text.layout();
		assertTrue(text.getContentWidth() < font.stringWidth("three four"));
		assertTrue(text.isAtStart());
		assertFalse(text.isAtEnd());
		for (int i = 0; i < 10; i++) {
			text.handleKey(true, Game.currentTime, 2);
		}
		assertTrue(text.isAtEnd());
		assertFalse(text.isAtStart());
		text.handleKey(true, Game.currentTime, 1);
		assertFalse(text.isAtEnd());
	}
}
