/*
 * Checks an info menu: a Pager turned with left and right, a link that opens a page over the menu
 * and goes back, and a text box whose typed page name opens that page. The class setup fires the
 * item with string 4 and waits for a LabeledItem to take the focus. It then keeps the resulting
 * MenuScreen for the tests, which run in name order on one shared session.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Gameplay.shop.MenuScreen;

import app.LabeledItem;
import app.Pager;

import app.ui.Component;
import app.ui.ListMenu;
import app.ui.Screen;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.Strings;

/** Jobs 8 and 11: an info menu's pages, a link to an in-app page, and a page's text box. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InfoPagesTest {

	private static MenuScreen info;

	@BeforeClass
	public static void start() {
		Play.startAtMenu();
		for (int i = 0; i < 4; i++) {
			Play.down();
		}
		Play.waitForFocus(Strings.get(4));
		Play.fire();
		Play.waitFor(() -> Play.focus() instanceof LabeledItem);
		info = (MenuScreen) Screen.current();
	}

	/**
	 * Reads the Pager's private page index by reflection; a renamed field makes getDeclaredField
	 * throw, which callers report as failure or false.
	 */
	private static int page(Pager pager) throws Exception {
		Field page = Pager.class.getDeclaredField("page");
		page.setAccessible(true);
		return page.getInt(pager);
	}

	@Test
	public void a_pagerTurnsWithRightAndLeft() throws Exception {
		Pager pager = (Pager) info.children().elementAt(0);
		assertEquals(0, page(pager));
		Play.right();
		Play.waitFor(() -> { try { return page(pager) == 1; } catch (Exception e) { return false; } });
		// The first turn is waited for. A second right leaves the page at 1, so the pager does not
		// wrap, and left returns to 0 at once.
		Play.right();
		assertEquals(1, page(pager));
		Play.left();
		assertEquals(0, page(pager));
	}

	@Test
	public void b_linkOpensAPageThatGoesBack() {
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_PAGE);
		Screen page = Screen.current();
		// The page keeps the info menu as underlying, which is why the right soft key leads back
		// to it.
		assertEquals(info, page.underlying);
		assertEquals("О программе", ((Component) page.children().elementAt(0)).text);
		Play.press(Play.SOFT_RIGHT);
		Play.waitFor(() -> Screen.current() == info);
	}

	@Test
	public void c_typedPageNameOpensThatPage() throws Exception {
		Play.down();
		Play.fire();
		Play.waitFor(() -> Screen.current().type == Component.TYPE_PAGE);
		// The focus is one line of the text box, and its parent is the ListMenu holding the whole
		// text.
		ListMenu box = (ListMenu) Play.focus().parent;
		assertEquals("help", box.getText());
		for (int i = 0; i < 4; i++) {
			// Four presses of key -8 are expected to empty the four-letter "help".
			Play.press(-8);
		}
		Play.waitFor(() -> box.getText().length() == 0);
		Play.press('*');
		// '*' is Shift+8 on a desktop keyboard: let go as '8', it is still no longer held
		Play.canvas.keyPressed('*');
		Play.canvas.keyReleased('8');
		// Reflection reads the key the Renderer holds, which must be 0 after the mismatched
		// release.
		Field held = Renderer.class.getDeclaredField("key");
		held.setAccessible(true);
		assertEquals(0, held.getInt(Play.canvas));
		// "about": 2, 2-2, 6-6-6, 8-8, 8 with # ending a letter before the same key again
		int[] keys = { '2', '#', '2', '2', '6', '6', '6', '8', '8', '#', '8', '#' };
		// In KeyPad's Latin lower-case set key 2 holds "abc2", so one tap gives a and two give b.
		// Three taps of 6 reach o and two of 8 reach u.
		for (int i = 0; i < keys.length; i++) {
			Play.press(keys[i]);
		}
		Play.waitFor(() -> "about".equals(box.getText()));
		// The search screen is kept so the opened page can be checked to lie over it.
		Screen search = Screen.current();
		Play.fire();
		Play.waitFor(() -> Screen.current() != search);
		// The typed name opens the same page that the link opened in test b.
		assertEquals("О программе", ((Component) Screen.current().children().elementAt(0)).text);
		assertTrue(Screen.current().underlying == search);
	}
}
