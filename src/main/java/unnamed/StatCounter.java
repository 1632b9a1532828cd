/*
 * Two static counters read through getters; battle tests expect secondary at one after a victory.
 */
package unnamed;

/**
 * Battles fought and battles won.
 */
public final class StatCounter {

	public static int primary = 0;

	public static int secondary = 0;

	public static int getPrimary() {
		return primary;
	}

	public static int getSecondary() {
		return secondary;
	}
}
