package unnamed;

/**
 * A buff on a unit: its type (0 damage, 1 stun, 2 heal, 3 stat, 4 bad status), slot, turns left
 * of duration, the level and skill it came from and the stat deltas it applied (attack,
 * defense, luck, speed, magic attack, magic defense).
 */
public class Buff {

	public int type, value, duration, turns, slot, skillId, level;

	/**
	 * Set once the buff has been played this round.
	 */
	public boolean applied = false;

	public int[] statDeltas = new int[6];

	public Buff(int type, int value, int duration, int slot, int skillId, int level) {
		this.type = type;
		this.value = value;
		this.duration = duration;
		this.turns = duration;
		this.slot = slot;
		this.skillId = skillId;
		this.level = level;
	}

	/**
	 * Hit points the buff takes each turn; stun, stat and bad status buffs take none.
	 */
	public int amount() {
		return 0;
	}
}
