package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The skill being played: animation is the one running, skillIndex the skill and
 * casterIndex the hero casting it. An animation advances one step per battle tick; state is the
 * current step, and it is finished once state reaches its length.
 */
public final class Session {

	public static Session animation = null;

	public static int skillIndex = 0;

	public static int casterIndex = 0;

	public int state = 0;

	private int length;

	private int row = 0;

	private Image image;

	/**
	 * image holds one row of 24 x 24 frames per animation.
	 */
	public Session(Image image, int length) {
		this.image = image;
		this.length = length;
	}

	public void setAnimation(int row) {
		this.row = row;
	}

	public boolean isFinished() {
		return this.state >= this.length;
	}

	public void update() {
		if (!this.isFinished()) {
			this.state++;
		}
	}

	public void dispose() {
		this.image = null;
	}

	public void draw(Graphics g, int x, int y) {
		DrawUtil.drawCell(g, this.image, this.state, this.row, x - 12, y - 12, 24, 24);
	}
}
