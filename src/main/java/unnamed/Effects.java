package unnamed;

/**
 * Hit effects; the battle draws each while its fighter's effectTimer runs.
 */
public final class Effects {

	/**
	 * Shows effect effectId on the fighter for param ticks.
	 */
	public void play(Fighter fighter, int effectId, int param, int skillId, int attackerId) {
		fighter.effectId = effectId;
		fighter.effectTimer = param;
	}
}
