/*
 * Buff with the inherited zero amount: no hit points lost per turn.
 */
package unnamed;

public class Buff_Stun extends Buff {

	public Buff_Stun(int type, int value, int duration, int slot, int skillId, int level) {
		super(type, value, duration, slot, skillId, level);
	}
}
