package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The game's state and its item, quest and monster tables.
 */
public final class GameData {

	public static ProgressData[] heroes = ProgressData.records;

	/**
	 * Per item id. Column 0: low byte the type (0..2 the weapon of hero 0..2, 3..8 other
	 * equipment, 9 collectible, 100 consumable), bits 8-9 HP, MP or both, bits 12-13 not usable
	 * from the menu, bit 14 all heroes. Column 1 the price. Consumables: column 2 percent of the
	 * maximum, column 3 flat amount in 10-bit fixed point. Equipment: columns 2..9 the bonuses to
	 * attack, defense, speed, magic, resist, luck, maxHp and maxMp.
	 */
	public static int[][] itemData = {
		{0, 300, 12, 0, 0, 0, 0, 0, 0, 0},
		{1, 300, 0, 0, 0, 12, 0, 0, 0, 10},
		{2, 300, 10, 0, 2, 0, 0, 0, 0, 0},
		{0, 500, 20, 0, 0, 0, 0, 0, 0, 0},
		{4, 80, 0, 5, 0, 0, 0, 0, 20, 0},
		{5, 60, 0, 1, 3, 0, 0, 0, 0, 0},
		{6, 120, 0, 0, 0, 0, 5, 2, 0, 0},
		{3, 150, 8, 0, 0, 0, 0, 0, 0, 0},
		{7, 200, 0, 0, 0, 0, 0, 3, 0, 0},
		{8, 50, 0, 2, 0, 0, 0, 0, 0, 0},
		{9, 1000},
		{100, 40, 30, 20 << 10},
		{100 | 1 << 8, 50, 30, 10 << 10},
		{100 | 2 << 8, 120, 50, 0},
		{100 | 1 << 14, 200, 40, 0},
		{100 | 1 << 12, 30, 0, 0}
	};

	public static String[][] itemTexts = {
		{"青锋剑", "楚凌天的佩剑，攻击+12"},
		{"碧玉笛", "悠雨的法器，灵力+12，内力上限+10"},
		{"兽牙刃", "白泽的兵刃，攻击+10，速度+2"},
		{"精钢剑", "楚凌天专属的利剑，攻击+20"},
		{"布衣", "普通的布衣，防御+5，生命上限+20"},
		{"皮靴", "轻便的皮靴，防御+1，速度+3"},
		{"护身符", "寺中求来的护身符，魔防+5，幸运+2"},
		{"铁剑", "寻常铁剑，攻击+8"},
		{"玉佩", "温润的玉佩，幸运+3"},
		{"头巾", "粗布头巾，防御+2"},
		{"龙鳞", "传说中龙的鳞片，收藏之物"},
		{"金疮药", "恢复一名同伴30%的生命加20点"},
		{"回气丹", "恢复一名同伴30%的内力加10点"},
		{"九转丹", "恢复一名同伴50%的生命与内力"},
		{"合欢散", "恢复全体同伴40%的生命"},
		{"回城符", "回到城镇，菜单中无法使用"}
	};

	/**
	 * "title：text" per quest id: the first main quest, a side quest and an achievement.
	 */
	public static String[] questTexts = {
		"初入江湖：前往镇外的山林，查明妖物作乱的真相。",
		"寻找药师：镇上的药师失踪了，四处打听他的下落。",
		"初战告捷：第一次在战斗中获胜。"
	};

	public static boolean[] questDone = new boolean[questTexts.length];

	public static UnitStats[] unitStats = {
		new UnitStats("山魈", 120, 16, 6, 3, 5, 20, 5, new int[] {14, 13, 17}),
		new UnitStats("石灵", 140, 12, 10, 2, 3, 16, 8, new int[] {15, 16, 18})
	};

	/**
	 * hp, maxHp, mp, maxMp, sp, maxSp, level, exp, nextExp, attack, defense, speed, magic,
	 * resist and luck of each new hero, the worn weapon included.
	 */
	private static int[][] heroStats = {
		{180, 180, 60, 60, 40, 40, 3, 120, 300, 22, 12, 9, 10, 8, 5},
		{110, 140, 90, 120, 30, 30, 3, 110, 300, 14, 8, 11, 24, 14, 7},
		{150, 200, 50, 50, 60, 60, 3, 130, 300, 18, 14, 8, 12, 10, 6}
	};

	private static int[][] heroSkills = {{0, 1, 2, 3}, {4, 5, 6}, {7, 8, 9}};

	private static int[][] heroExtraSkills = {{10}, {11}, {12}};

	public static byte[] stateBytes = new byte[0];

	public static int mapId = 0;

	public static Actor[] actors = new Actor[0];

	public static Script[] scripts = new Script[0];

	public static boolean eventFlag = false;

	public static byte[] variables = new byte[8];

	public static boolean[] switches = new boolean[8];

	public static boolean inMenu = false;

	public static int menuCounter = 0;

	public static boolean questUpdated = false;

	public static boolean achievementUpdated = false;

	/**
	 * Cleared before a load, so the screen sets the current scene up again from the loaded data.
	 */
	public static boolean sceneReady = true;

	public static boolean sceneChanged = false;

	public static int nextScene = 0;

	public static Audio questSound = new Audio("/sound/quest");

	public static Audio achievementSound = new Audio("/sound/achievement");

	public static void newGame() {
		ProgressData.records = new ProgressData[heroStats.length];
		for (int i = 0; i < heroStats.length; i++) {
			// Typed as ProgressData: in SkillData the name skills is the static skill table.
			ProgressData hero = new SkillData();
			hero.setStats(heroStats[i]);
			((SkillData) hero).faceId = i;
			hero.equipment[0] = (short) i;
			hero.skills = heroSkills[i];
			hero.extraSkills = heroExtraSkills[i];
			for (int s = 0; s < hero.skills.length; s++) {
				hero.skillLevels[hero.skills[s]] = 1;
			}
			hero.skillLevels[hero.extraSkills[0]] = 1;
			ProgressData.records[i] = hero;
		}
		heroes = ProgressData.records;
		GameMenu.resetInventory();
		int[] start = {11, 3, 12, 2, 13, 1, 14, 1, 15, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 8, 1, 9, 1, 10, 1};
		for (int i = 0; i < start.length; i += 2) {
			GameMenu.addInventoryItem(start[i], start[i + 1]);
		}
		GameMenu.gold = 500;
		GameMenu.playScore = 0;
		GameMenu.mainQuestIds = new byte[] {0};
		GameMenu.mainQuestCount = 1;
		GameMenu.sideQuestIds = new byte[0];
		GameMenu.sideQuestCount = 0;
		GameMenu.achievementIds = new byte[0];
		GameMenu.achievementCount = 0;
		questDone = new boolean[questTexts.length];
		ScreenConfig.playTime = 0;
		StatCounter.primary = 0;
		StatCounter.secondary = 0;
		stateBytes = new byte[4];
		mapId = 0;
		TextConstants.chapter = 1;
		TextConstants.placeName = TextConstants.placeNames[mapId];
		actors = new Actor[] {new Npc(40, 60, 0, 0), new Npc(120, 90, 2, 1)};
		scripts = new Script[] {new Script(), new Script()};
		eventFlag = false;
		variables = new byte[8];
		switches = new boolean[8];
		FlagTable.cells = new FlagTable[2][4];
		for (int row = 0; row < FlagTable.cells.length; row++) {
			for (int col = 0; col < FlagTable.cells[row].length; col++) {
				FlagTable.cells[row][col] = new FlagTable();
			}
		}
	}

	/**
	 * Reads save slot (0..2) back field by field in the order GameMenu.saveGame writes it, then
	 * the options of record 3.
	 */
	public static void loadGame(int slot) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveStorage.read(slot)));
		stateBytes = new byte[in.readShort()];
		for (int i = 0; i < stateBytes.length; i++) {
			stateBytes[i] = in.readByte();
		}
		ScreenConfig.playTime = in.readInt();
		StatCounter.primary = in.readInt();
		StatCounter.secondary = in.readInt();
		mapId = in.readByte();
		TextConstants.chapter = in.readByte();
		TextConstants.placeName = TextConstants.placeNames[mapId];
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			((SkillData) heroes[i]).faceId = in.readByte();
		}
		for (int i = 0; i < ProgressData.records.length; i++) {
			ProgressData.records[i].load(in);
		}
		for (int i = 0; i < actors.length; i++) {
			actors[i].posX = in.readInt();
			actors[i].posY = in.readInt();
			actors[i].direction = in.readInt();
			actors[i].frame = in.readInt();
			((Npc) actors[i]).stateId = in.readInt();
		}
		GameMenu.itemCount = in.readShort();
		GameMenu.itemTotal = in.readShort();
		GameMenu.inventory = new byte[GameMenu.itemCount + 10][2];
		for (int row = 0; row < GameMenu.itemCount; row++) {
			for (int col = 0; col < 2; col++) {
				GameMenu.inventory[row][col] = in.readByte();
			}
		}
		GameMenu.gold = in.readInt();
		GameMenu.playScore = in.readInt();
		GameMenu.mainQuestCount = in.readByte();
		GameMenu.mainQuestIds = new byte[GameMenu.mainQuestCount];
		in.readFully(GameMenu.mainQuestIds);
		GameMenu.sideQuestCount = in.readByte();
		GameMenu.sideQuestIds = new byte[GameMenu.sideQuestCount];
		in.readFully(GameMenu.sideQuestIds);
		GameMenu.achievementCount = in.readByte();
		GameMenu.achievementIds = new byte[GameMenu.achievementCount];
		in.readFully(GameMenu.achievementIds);
		questDone = new boolean[in.readByte()];
		for (int i = 0; i < questDone.length; i++) {
			questDone[i] = in.readBoolean();
		}
		for (int i = 0; i < scripts.length; i++) {
			scripts[i].load(in);
		}
		eventFlag = in.readBoolean();
		in.readFully(variables);
		for (int i = 0; i < switches.length; i++) {
			switches[i] = in.readBoolean();
		}
		for (int row = 0; row < FlagTable.cells.length; row++) {
			for (int col = 0; col < FlagTable.cells[row].length; col++) {
				FlagTable.cells[row][col].hidden = in.readByte() == 0;
			}
		}
		Settings.load();
	}
}
