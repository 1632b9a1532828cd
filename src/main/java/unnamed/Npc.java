package unnamed;

/**
 * A map character with a state of its own.
 */
public class Npc extends Actor {

	public int stateId;

	public Npc(int posX, int posY, int direction, int stateId) {
		super(posX, posY, direction);
		this.stateId = stateId;
	}
}
