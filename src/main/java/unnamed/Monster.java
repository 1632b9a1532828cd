package unnamed;

/**
 * A monster in battle, of type unitType in GameData.unitStats; stats is its own copy of the
 * type's stats, which its buffs change. y is the top of its sprite.
 */
public final class Monster extends Fighter {

	public int unitType;

	public int height = 60;

	public int hp;

	public UnitStats stats;

	public Monster(int unitType, int x, int y) {
		UnitStats type = GameData.unitStats[unitType];
		this.unitType = unitType;
		this.stats = new UnitStats(type.name, type.hp, type.attack, type.defense, type.luck, type.speed, type.magicAttack, type.magicDefense, type.skills);
		this.hp = type.hp;
		this.x = x;
		this.y = y;
	}

	public void takeDamage(int damage, Battle battle) {
		this.hp = Math.min(this.hp - damage, GameData.unitStats[this.unitType].hp);
		this.addEntry(damage);
		if (this.hp <= 0) {
			this.hp = 0;
			this.fall();
			battle.checkDefeated();
		}
	}
}
