package unnamed;

/**
 * A character on the map.
 */
public class Actor {

	public int posX, posY, direction, frame;

	public Actor(int posX, int posY, int direction) {
		this.posX = posX;
		this.posY = posY;
		this.direction = direction;
	}
}
