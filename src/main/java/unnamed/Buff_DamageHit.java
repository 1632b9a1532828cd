/*
 * Buff that takes its value in hit points each turn it plays.
 */
package unnamed;

public class Buff_DamageHit extends Buff {

	public Buff_DamageHit(int type, int value, int duration, int slot, int skillId, int level) {
		super(type, value, duration, slot, skillId, level);
	}

	public int amount() {
		return this.value;
	}
}
