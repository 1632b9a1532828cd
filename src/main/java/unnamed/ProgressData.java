package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A hero's record: stats, equipment and skill levels. The records array is what a save carries
 * for each hero, and GameData.heroes is the same array.
 */
public class ProgressData {

	public static String[] helpLines = {
		"方向键移动光标，左右键切换页面或人物。",
		"确认键或左软键选择，右软键返回。",
		"在地图上按左软键打开菜单，按确认键进入战斗。",
		"战斗中上下键选择技能，左右键选择目标，确认键施放。",
		"持续伤害、眩晕、治疗、属性与异常状态会显示在人物头上。"
	};

	public static ProgressData[] records = new ProgressData[0];

	public int hp, maxHp, mp, maxMp, sp, maxSp, level, exp, nextExp, attack, defense, speed, magic, resist, luck;

	/**
	 * Item id worn in each of the six slots, -1 for none.
	 */
	public short[] equipment = {-1, -1, -1, -1, -1, -1};

	public int[] skills;

	public int[] extraSkills;

	/**
	 * Level per skill id.
	 */
	public int[] skillLevels = new int[SkillData.skillTexts.length];

	public int getSpeed() {
		return this.speed;
	}

	public int getLuck() {
		return this.luck;
	}

	public int skillLevel(int skill) {
		return this.skillLevels[skill];
	}

	/**
	 * The stats in save order: hp, maxHp, mp, maxMp, sp, maxSp, level, exp, nextExp, attack,
	 * defense, speed, magic, resist, luck.
	 */
	public void setStats(int[] v) {
		this.hp = v[0];
		this.maxHp = v[1];
		this.mp = v[2];
		this.maxMp = v[3];
		this.sp = v[4];
		this.maxSp = v[5];
		this.level = v[6];
		this.exp = v[7];
		this.nextExp = v[8];
		this.attack = v[9];
		this.defense = v[10];
		this.speed = v[11];
		this.magic = v[12];
		this.resist = v[13];
		this.luck = v[14];
	}

	public void save(DataOutputStream out) throws IOException {
		int[] v = {this.hp, this.maxHp, this.mp, this.maxMp, this.sp, this.maxSp, this.level, this.exp, this.nextExp,
				this.attack, this.defense, this.speed, this.magic, this.resist, this.luck};
		for (int i = 0; i < v.length; i++) {
			out.writeInt(v[i]);
		}
		for (int i = 0; i < this.equipment.length; i++) {
			out.writeShort(this.equipment[i]);
		}
		for (int i = 0; i < this.skillLevels.length; i++) {
			out.writeByte(this.skillLevels[i]);
		}
	}

	public void load(DataInputStream in) throws IOException {
		int[] v = new int[15];
		for (int i = 0; i < v.length; i++) {
			v[i] = in.readInt();
		}
		this.setStats(v);
		for (int i = 0; i < this.equipment.length; i++) {
			this.equipment[i] = in.readShort();
		}
		for (int i = 0; i < this.skillLevels.length; i++) {
			this.skillLevels[i] = in.readByte();
		}
	}
}
