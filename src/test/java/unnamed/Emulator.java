package unnamed;

import controller.GameMIDlet;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator's headless host, as the emulator starts it,
 * then stops its tick loop so that the tests step the game themselves.
 */
final class Emulator {

	private static GameScreen screen = null;

	static Image image;

	static GameScreen start() throws InterruptedException {
		if (screen == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "controller.GameMIDlet"});
			for (int i = 0; i < 100 && (GameMIDlet.instance == null || GameMIDlet.instance.screen == null || ScreenConfig.playTime == 0); i++) {
				Thread.sleep(50);
			}
			if (ScreenConfig.playTime == 0) {
				throw new AssertionError("the game's tick loop did not run");
			}
			screen = GameMIDlet.instance.screen;
			screen.running = false;
			Thread.sleep(200);
			image = Image.createImage(ScreenConfig.width, ScreenConfig.height);
		}
		GameData.newGame();
		GameData.inMenu = false;
		GameData.sceneChanged = false;
		GameData.sceneReady = true;
		screen.scene = GameScreen.FIELD;
		screen.menu = new GameMenu();
		return screen;
	}

	/**
	 * Presses each key (0 for none) for one tick of the game and paints the screen after it.
	 */
	static void press(GameScreen screen, int... keys) {
		for (int i = 0; i < keys.length; i++) {
			screen.keyPressed(keys[i]);
			screen.tick();
			screen.paint(image.getGraphics());
		}
	}

	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
