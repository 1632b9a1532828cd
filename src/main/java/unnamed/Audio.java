package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A numbered set of sounds, name + id + ".wav" among the resources, played through the MIDP media
 * API. A sound that cannot be played is reported on the console only.
 */
public final class Audio {

	public static Audio instance = new Audio("/sound/music");

	private String name;

	private Player player = null;

	public Audio(String name) {
		this.name = name;
	}

	public void play(int id) {
		try {
			if (this.player != null) {
				this.player.close();
			}
			this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.name + id + ".wav"), "audio/x-wav");
			this.player.start();
		} catch (Exception e) {
			System.out.println("cannot play " + this.name + id + ": " + e);
		}
	}
}
