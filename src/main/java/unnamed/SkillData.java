package unnamed;

/**
 * A hero record with its portrait frame, and the skill tables.
 */
public class SkillData extends ProgressData {

	/**
	 * Frame of the hero's face in gamemenu/62.png.
	 */
	public int faceId;

	/**
	 * One row per skill type: effect id, damage percent of attack, buff duration in turns, 1 when
	 * the skill hits every monster, effect parameter (ticks the hit effect shows), unused, buff
	 * amount in percent of the caster's magic.
	 */
	public static int[][] skills = {
		{0, 100, 0, 0, 6, 0, 0},
		{1, 90, 3, 0, 6, 0, 0},
		{2, 80, 3, 0, 6, 0, 150},
		{3, 0, 2, 0, 6, 0, 50},
		{4, 70, 1, 0, 6, 0, 0},
		{5, 0, 2, 0, 6, 0, 100},
		{6, 70, 0, 1, 6, 0, 0},
		{7, 0, 3, 0, 6, 0, 60}
	};

	/**
	 * Per skill id: skill type, type of the buff it adds (-1 none) and the buff's slot.
	 */
	public static int[][] indexMap = {
		{0, -1, 0}, {2, 0, 0}, {6, -1, 0}, {1, 4, 2},
		{0, -1, 0}, {4, 1, 1}, {6, -1, 0},
		{0, -1, 0}, {4, 1, 4}, {6, -1, 0},
		{2, 0, 3}, {2, 0, 5}, {2, 0, 6},
		{5, 4, 0}, {7, 0, 1}, {5, 1, 2}, {3, 2, 3}, {5, 3, 0}, {5, 3, 5}
	};

	public static String[][] skillTexts = {
		{"剑气斩", "挥出剑气攻击一个敌人"},
		{"裂血剑", "攻击一个敌人，使其持续流血"},
		{"横扫千军", "攻击全部敌人"},
		{"破甲剑", "攻击一个敌人，使其陷入异常状态"},
		{"冰心诀", "以寒气攻击一个敌人"},
		{"寒冰咒", "攻击一个敌人，使其冰冻一回合"},
		{"雷光破", "以雷光攻击全部敌人"},
		{"兽王爪", "以利爪攻击一个敌人"},
		{"震魂吼", "攻击一个敌人，使其眩晕一回合"},
		{"狂风卷", "卷起狂风攻击全部敌人"},
		{"追魂剑", "攻击一个敌人，使其持续受伤"},
		{"毒雾咒", "攻击一个敌人，使其持续中毒"},
		{"烈焰诀", "攻击一个敌人，使其持续灼烧"},
		{"蚀骨", "妖术，降低目标的防御与魔防"},
		{"毒牙", "咬伤目标，使其持续中毒"},
		{"妖雾", "以妖雾使目标眩晕"},
		{"回春藤", "藤蔓缠身，使目标每回合恢复生命"},
		{"狂暴", "自身攻击与魔攻大增"},
		{"铁壁", "自身防御大增，并解除异常"}
	};

	/**
	 * Percent a bad status takes off both defenses, per skill id and level.
	 */
	public static int[][] buffRatio = {
		{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {20, 20, 30}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0},
		{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {30, 30, 40}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}
	};

	public static String describeSkill(int skillId, int level) {
		return skillTexts[skillId][1] + "，当前" + level + "级";
	}
}
