package unnamed;

/**
 * A hero in battle. levels: 0 hp, 1 attack, 2 defense, 3 speed, 4 luck, 5 magic, 6 magic
 * defense, 9 sprite height. y is the foot of its sprite.
 */
public final class EventRing extends Fighter {

	public int[] levels = new int[10];

	public EventRing(ProgressData hero, int x, int y) {
		this.levels[0] = hero.hp;
		this.levels[1] = hero.attack;
		this.levels[2] = hero.defense;
		this.levels[3] = hero.getSpeed();
		this.levels[4] = hero.getLuck();
		this.levels[5] = hero.magic;
		this.levels[6] = hero.resist;
		this.levels[9] = 36;
		this.x = x;
		this.y = y;
		if (hero.hp <= 0) {
			this.fall();
		}
	}

	public void takeDamage(int damage, Battle battle) {
		this.levels[0] -= damage;
		this.addEntry(damage);
		if (this.levels[0] <= 0) {
			this.levels[0] = 0;
			this.fall();
		}
	}
}
