package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen game canvas and its tick loop. It runs the field or the battle, and the menu
 * over them while it is open.
 */
public final class GameScreen extends Canvas implements Runnable {

	public static final int FIELD = 1, BATTLE = 6;

	public GameMenu menu = new GameMenu();

	public Battle battle = null;

	public int scene = FIELD;

	public boolean running = true;

	private int key = 0;

	public GameScreen() {
		this.setFullScreenMode(true);
	}

	public void run() {
		while (this.running) {
			this.tick();
			this.repaint();
			this.serviceRepaints();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * One step of the game with the last key pressed since the previous step.
	 */
	public void tick() {
		int key = this.key;
		this.key = 0;
		if (GameData.sceneChanged) {
			GameData.sceneChanged = false;
			this.scene = GameData.nextScene;
		}
		if (!GameData.sceneReady) {
			// A game was loaded: it resumes on the field.
			this.scene = FIELD;
			this.battle = null;
			GameData.sceneReady = true;
		}
		if (GameData.inMenu) {
			this.menu.update();
			if (GameData.inMenu && key != 0) {
				this.menu.handleKey(key);
			}
		} else if (this.scene == BATTLE) {
			this.battle.update(key);
		} else if (key == -6) {
			this.menu.reset();
			GameData.inMenu = true;
		} else if (key == -5) {
			this.battle = new Battle();
			GameData.nextScene = BATTLE;
			GameData.sceneChanged = true;
		}
		ScreenConfig.playTime++;
	}

	protected void keyPressed(int keyCode) {
		this.key = keyCode;
	}

	protected void paint(Graphics g) {
		ScreenConfig.setSize(this.getWidth(), this.getHeight());
		g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
		if (this.scene == BATTLE) {
			this.battle.paint(g);
		} else {
			g.setColor(0x2e5a2e);
			g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
			g.setColor(0xffffff);
			g.drawString(TextConstants.placeName, ScreenConfig.centerX, ScreenConfig.centerY, Graphics.BASELINE | Graphics.HCENTER);
			g.drawString("菜单", 2, ScreenConfig.height, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (GameData.inMenu) {
			this.menu.paint(g);
		}
	}
}
