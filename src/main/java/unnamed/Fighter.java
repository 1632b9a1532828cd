package unnamed;

/**
 * A unit in battle, hero or monster. action is the pose shown (0 standing, 2 hit, 3 fallen) and
 * actionIndex the pose it returns to after a hit.
 */
public abstract class Fighter {

	public boolean alive = true;

	public boolean inBattle = true;

	public int x, y;

	/**
	 * Sum of the buff group being played on this unit.
	 */
	public int damage = 0;

	public int action = 0;

	public int actionIndex = 0;

	public Buff[] buffs = null;

	/**
	 * Last hit number shown and the ticks it stays up.
	 */
	public int entry, entryTimer;

	/**
	 * Hit effect shown and the ticks it stays up.
	 */
	public int effectId, effectTimer;

	public void setAction(int action) {
		this.action = action;
	}

	public boolean isIdle() {
		return this.action == 0;
	}

	/**
	 * Shows a hit number over the unit; a negative value is a heal.
	 */
	public void addEntry(int value) {
		this.entry = value;
		this.entryTimer = 15;
	}

	/**
	 * Takes damage hit points (a negative amount heals) and falls at zero.
	 */
	public abstract void takeDamage(int damage, Battle battle);

	/**
	 * Marks the unit fallen.
	 */
	protected void fall() {
		this.alive = false;
		this.actionIndex = 3;
		this.setAction(3);
	}
}
