package controller;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.ScreenConfig;
import unnamed.Settings;

/**
 * Starts a new game on the field of the game screen.
 */
public class GameMIDlet extends MIDlet {

	public static GameMIDlet instance;

	public GameScreen screen = null;

	public GameMIDlet() {
		instance = this;
	}

	protected void startApp() {
		if (this.screen == null) {
			GameData.newGame();
			Settings.load();
			ScreenConfig.readSaveRecords();
			this.screen = new GameScreen();
			new Thread(this.screen).start();
		}
		Display.getDisplay(this).setCurrent(this.screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (this.screen != null) {
			this.screen.running = false;
		}
	}

	/**
	 * 3 ends the game. 4 loads save slot ScreenConfig.loadSlot - 2, closes the menu and returns
	 * to the field.
	 */
	public void setState(int state) {
		switch (state) {
			case 3:
				this.destroyApp(true);
				this.notifyDestroyed();
				break;
			case 4:
				try {
					GameData.loadGame(ScreenConfig.loadSlot - 2);
				} catch (IOException e) {
					e.printStackTrace();
				}
				this.screen.menu.releaseIcons();
				GameData.inMenu = false;
				break;
		}
	}
}
