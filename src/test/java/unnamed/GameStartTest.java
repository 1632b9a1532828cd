/*
 * Drives the emulated game by key presses and checks that it starts current on the field scene,
 * that a menu opens on tab 0, that tabs cycle in both directions, and that closing the menu
 * returns to the field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import controller.GameMIDlet;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class GameStartTest {

	@Test
	public void theGameStartsOnTheFieldWhereTheMenuOpensShowsEveryTabAndCloses() throws Exception {
		GameScreen screen = Emulator.start();
		assertSame(screen, Display.getDisplay(GameMIDlet.instance).getCurrent());
		assertEquals(GameScreen.FIELD, screen.scene);

		Emulator.press(screen, -6);
		assertTrue(GameData.inMenu);
		assertEquals(0, screen.menu.tab);
		for (int tab = 1; tab <= 6; tab++) {
			Emulator.press(screen, -4);
			// Six forward presses from tab 0 step through 1 to 5 and then wrap back to 0, which is
			// why the expected tab is tab % 6.
			assertEquals(tab % 6, screen.menu.tab);
		}
		Emulator.press(screen, -3);
		// From tab 0, one press the other way wraps to the last tab, 5.
		assertEquals(5, screen.menu.tab);

		Emulator.press(screen, -7, 0);
		assertFalse(GameData.inMenu);
		assertEquals(GameScreen.FIELD, screen.scene);
	}
}
