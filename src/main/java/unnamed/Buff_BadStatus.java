/*
 * Buff whose inherited amount stays zero, so it takes no hit points.
 */
package unnamed;

public class Buff_BadStatus extends Buff {

	public Buff_BadStatus(int type, int value, int duration, int slot, int skillId, int level) {
		super(type, value, duration, slot, skillId, level);
	}
}
