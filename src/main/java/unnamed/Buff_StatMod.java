/*
 * Buff keeping the zero amount, so fewerBuffsLeftThan never counts it.
 */
package unnamed;

public class Buff_StatMod extends Buff {

	public Buff_StatMod(int type, int value, int duration, int slot, int skillId, int level) {
		super(type, value, duration, slot, skillId, level);
	}
}
