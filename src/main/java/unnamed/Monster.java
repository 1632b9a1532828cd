package unnamed;

/**
 * A monster in battle, of type unitType in GameData.unitStats. y is the top of its sprite.
 */
public final class Monster extends Fighter {

	public int unitType;

	public int height = 60;

	public int hp;

	public Monster(int unitType, int x, int y) {
		this.unitType = unitType;
		this.hp = GameData.unitStats[unitType].hp;
		this.x = x;
		this.y = y;
	}

	public void attack(int damage, Battle battle) {
		this.hp = Math.min(this.hp - damage, GameData.unitStats[this.unitType].hp);
		this.addEntry(damage);
		if (this.hp <= 0) {
			this.hp = 0;
			this.fall();
			battle.checkDefeated();
		}
	}
}
