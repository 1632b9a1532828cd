package unnamed;

/**
 * A monster type: its name, hit points, stats and the skills it uses in turn.
 */
public final class UnitStats {

	public String name;

	public int hp, attack, defense, luck, speed, magicAttack, magicDefense;

	public int[] skills;

	public UnitStats(String name, int hp, int attack, int defense, int luck, int speed, int magicAttack, int magicDefense, int[] skills) {
		this.name = name;
		this.hp = hp;
		this.attack = attack;
		this.defense = defense;
		this.luck = luck;
		this.speed = speed;
		this.magicAttack = magicAttack;
		this.magicDefense = magicDefense;
		this.skills = skills;
	}
}
