package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A turn-based battle between the heroes and the monsters of stageIds. Each round the standing
 * heroes cast the skills the player picks, the standing monsters attack, then the buffs on the
 * heroes and on the monsters play one group at a time, and the round ends at the last monster
 * buff step.
 */
public final class Battle {

	/**
	 * Steps of a round, as passed to proceed.
	 */
	public static final int SELECT = 0, PRE_ATTACK = 1, RUN_ATTACK = 2, HIT = 3, MONSTER_TURN = 4, UNIT_BUFFS = 5,
			DAMAGE_SHOW = 6, MONSTER_BUFFS = 7, DAMAGE_MONSTER = 8;

	public static EventRing[] rings;

	/**
	 * Set to 1 when a round ends; a battle still at 1 at its next step ends there.
	 */
	public static int state = 0;

	/**
	 * Every monster has fallen. Reset at each new round and cleared by any monster standing.
	 */
	public static boolean allDefeated = false;

	/**
	 * Monster types of the stage; 999 first ends the battle after its first round.
	 */
	public static int[] stageIds = {0, 1};

	public Fighter[] fighters;

	public BuffManager buffManager;

	public Effects effects = new Effects();

	/**
	 * The events of the round, as postEvent and postEventAlt post them.
	 */
	public Vector eventContext = new Vector();

	/**
	 * [0] the skill animations (rows of eight 24 x 24 frames), [23] the digit strip.
	 */
	public Image[] images = new Image[24];

	public int scene = SELECT;

	public int unitIndex, monsterIndex, buffIndex, targetIndex, attackerId, skillType, turnTimer;

	public boolean skipAll = false;

	/**
	 * Rounds played; it picks the skill each monster uses.
	 */
	public int round = 0;

	/**
	 * Cursor in the acting hero's skills.
	 */
	private int skillRow = 0;

	public Battle() {
		this.images[0] = DrawUtil.loadImage("/animationFile/fight/0.png");
		this.images[23] = DrawUtil.loadImage("/animationFile/fight/23.png");
		this.buffManager = new BuffManager(this);
		rings = new EventRing[GameData.heroes.length];
		for (int i = 0; i < rings.length; i++) {
			rings[i] = new EventRing(GameData.heroes[i], ScreenConfig.width * (2 * i + 1) / (2 * rings.length), 160);
		}
		int first = stageIds[0] == 999 ? 1 : 0;
		this.fighters = new Monster[stageIds.length - first];
		for (int i = 0; i < this.fighters.length; i++) {
			this.fighters[i] = new Monster(stageIds[first + i], ScreenConfig.width * (2 * i + 1) / (2 * this.fighters.length), 20);
		}
		state = 0;
		allDefeated = false;
		Session.animation = null;
		StatCounter.primary++;
	}

	public static void postEvent(int event, Vector context) {
		if (event < 0) {
			context.removeAllElements();
		} else {
			context.addElement(new Integer(event));
		}
	}

	public static void postEventAlt(int event, Vector context) {
		postEvent(event, context);
	}

	/**
	 * Starts the animation of a skill.
	 */
	public void selectSkill(int skillId) {
		Session.skillIndex = skillId;
		Session.animation = new Session(this.images[0], 8);
	}

	/**
	 * Moves to a step; the run of a skill gets an animation of its own.
	 */
	public void proceed(int scene) {
		this.scene = scene;
		if (scene == RUN_ATTACK) {
			this.selectSkill(Session.skillIndex);
		}
	}

	/**
	 * True when fewer than steps monster buffs are left to play this round, so
	 * fewerBuffsLeftThan(1) marks the round's last damage step.
	 */
	public boolean fewerBuffsLeftThan(int steps) {
		int left = 0;
		for (int i = 0; i < this.fighters.length; i++) {
			for (int k = 0; this.fighters[i].alive && this.fighters[i].buffs != null && k < this.fighters[i].buffs.length; k++) {
				if (!this.fighters[i].buffs[k].applied && this.fighters[i].buffs[k].amount() != 0) {
					left++;
				}
			}
		}
		return left < steps;
	}

	public void startRound() {
		this.buffManager.countDownBuffs(rings, (Monster[]) this.fighters);
		state = 0;
		this.round++;
		this.unitIndex = 0;
		this.monsterIndex = 0;
		this.buffIndex = 0;
	}

	/**
	 * Writes the heroes' hit points back, takes the remaining buffs off the monsters and returns
	 * to the field.
	 */
	public void endBattle() {
		for (int i = 0; i < rings.length; i++) {
			GameData.heroes[i].hp = Math.max(0, Math.min(rings[i].levels[0], GameData.heroes[i].maxHp));
		}
		for (int i = 0; i < this.fighters.length; i++) {
			while (this.fighters[i].buffs != null) {
				this.buffManager.removeMonsterBuff((Monster) this.fighters[i], 0);
			}
		}
		this.checkDefeated();
		if (allDefeated) {
			StatCounter.secondary++;
		}
		this.endAnimation();
		GameData.nextScene = GameScreen.FIELD;
		GameData.sceneChanged = true;
	}

	public void checkDefeated() {
		allDefeated = !standing(this.fighters);
	}

	private static boolean standing(Fighter[] units) {
		for (int i = 0; i < units.length; i++) {
			if (units[i].alive) {
				return true;
			}
		}
		return false;
	}

	private void endAnimation() {
		if (Session.animation != null) {
			Session.animation.dispose();
			Session.animation = null;
		}
	}

	public void update(int key) {
		if (state == 1) {
			this.endBattle();
			return;
		}
		for (int i = 0; i < rings.length + this.fighters.length; i++) {
			Fighter unit = i < rings.length ? (Fighter) rings[i] : this.fighters[i - rings.length];
			unit.entryTimer = Math.max(0, unit.entryTimer - 1);
			unit.effectTimer = Math.max(0, unit.effectTimer - 1);
		}
		switch (this.scene) {
			case SELECT:
				this.heroTurn(key);
				break;
			case PRE_ATTACK:
				this.buffManager.onPreAttack(RUN_ATTACK);
				break;
			case RUN_ATTACK:
				this.buffManager.onRunAttack(HIT);
				break;
			case HIT:
				this.hit();
				break;
			case MONSTER_TURN:
				this.monsterTurn();
				break;
			case UNIT_BUFFS:
				this.buffManager.playUnitBuffs(rings, DAMAGE_SHOW);
				break;
			case DAMAGE_SHOW:
				// No animation means the step found no hero buff left to play.
				if (Session.animation == null) {
					this.proceed(MONSTER_BUFFS);
				} else {
					this.buffManager.onDamageShow(UNIT_BUFFS);
				}
				break;
			case MONSTER_BUFFS:
				this.buffManager.playMonsterBuffs((Monster[]) this.fighters, DAMAGE_MONSTER);
				break;
			case DAMAGE_MONSTER:
				// A round without monster buffs still ends here, through a step with nothing to show.
				if (Session.animation == null) {
					Session.animation = new Session(this.images[0], 0);
				}
				this.buffManager.onDamageMonster(this.fewerBuffsLeftThan(1) ? SELECT : MONSTER_BUFFS);
				break;
		}
		if (Session.animation != null) {
			Session.animation.update();
		}
	}

	private int heroSkill(int row) {
		ProgressData hero = GameData.heroes[this.unitIndex];
		return row < hero.skills.length ? hero.skills[row] : hero.extraSkills[row - hero.skills.length];
	}

	/**
	 * The acting hero picks a skill (up and down) and a target (left and right) and casts.
	 * Fallen and stunned heroes are passed over.
	 */
	private void heroTurn(int key) {
		if (!standing(rings)) {
			this.endBattle();
			return;
		}
		if (!standing(this.fighters)) {
			this.unitIndex = rings.length;
		}
		while (this.unitIndex < rings.length && (!rings[this.unitIndex].alive || BuffManager.hasPlayerStun(rings[this.unitIndex]))) {
			this.unitIndex++;
		}
		if (this.unitIndex >= rings.length) {
			this.monsterIndex = 0;
			this.turnTimer = 0;
			this.scene = MONSTER_TURN;
			return;
		}
		int count = GameData.heroes[this.unitIndex].skills.length + GameData.heroes[this.unitIndex].extraSkills.length;
		if (key == -3 || key == -4 || !this.fighters[this.targetIndex].alive) {
			do {
				this.targetIndex = (this.targetIndex + (key == -3 ? this.fighters.length - 1 : 1)) % this.fighters.length;
			} while (!this.fighters[this.targetIndex].alive);
		}
		switch (key) {
			case -1:
				this.skillRow = (this.skillRow + count - 1) % count;
				break;
			case -2:
				this.skillRow = (this.skillRow + 1) % count;
				break;
			case -5:
				int skill = this.heroSkill(this.skillRow);
				this.attackerId = this.unitIndex;
				Session.casterIndex = this.unitIndex;
				this.skillType = SkillData.indexMap[skill][0];
				this.selectSkill(skill);
				this.proceed(PRE_ATTACK);
				break;
		}
	}

	/**
	 * The cast skill hits its target, or every monster, and adds its buff.
	 */
	private void hit() {
		int skill = Session.skillIndex;
		int[] row = SkillData.skills[this.skillType];
		for (int i = 0; i < this.fighters.length; i++) {
			Monster monster = (Monster) this.fighters[i];
			if (monster.alive && (i == this.targetIndex || row[3] == 1)) {
				monster.takeDamage(Math.max(1, rings[this.unitIndex].levels[1] * row[1] / 100 - monster.stats.defense / 2), this);
				if (SkillData.indexMap[skill][1] >= 0 && monster.alive) {
					this.buffManager.addMonsterBuff(monster, SkillData.indexMap[skill][1], SkillData.indexMap[skill][2], skill, GameData.heroes[this.unitIndex].skillLevel(skill));
				}
			}
		}
		this.unitIndex++;
		this.skillRow = 0;
		this.scene = SELECT;
	}

	/**
	 * Each standing monster that is not stunned attacks a standing hero in turn, a few ticks
	 * apart, and adds its skill's buff to the hero or, for a stat buff, to itself.
	 */
	private void monsterTurn() {
		if (this.turnTimer > 0) {
			this.turnTimer--;
			return;
		}
		for (; this.monsterIndex < this.fighters.length; this.monsterIndex++) {
			Monster monster = (Monster) this.fighters[this.monsterIndex];
			if (monster.alive) {
				allDefeated = false;
				if (!BuffManager.hasMonsterStun(monster) && standing(rings)) {
					this.monsterAttack(monster);
					this.monsterIndex++;
					this.turnTimer = 12;
					return;
				}
			}
		}
		this.endAnimation();
		this.monsterIndex = 0;
		this.unitIndex = 0;
		this.buffIndex = 0;
		this.scene = UNIT_BUFFS;
	}

	private void monsterAttack(Monster monster) {
		UnitStats stats = monster.stats;
		int skill = stats.skills[this.round % stats.skills.length];
		int t = (this.round + this.monsterIndex) % rings.length;
		while (!rings[t].alive) {
			t = (t + 1) % rings.length;
		}
		rings[t].takeDamage(Math.max(1, stats.attack - rings[t].levels[2] / 2), this);
		if (SkillData.indexMap[skill][1] == 3) {
			this.buffManager.addMonsterBuff(monster, 3, SkillData.indexMap[skill][2], skill, 0);
		} else if (rings[t].alive) {
			this.buffManager.addPlayerBuff(rings[t], SkillData.indexMap[skill][1], SkillData.indexMap[skill][2], skill, 0);
		}
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
		g.setColor(0x202840);
		g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
		for (int i = 0; i < this.fighters.length && !this.skipAll; i++) {
			Monster monster = (Monster) this.fighters[i];
			g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
			g.setColor(monster.alive ? 0x8a5a2b : 0x404040);
			g.fillRect(monster.x - 15, monster.y, 30, monster.height);
			if (this.scene == SELECT && i == this.targetIndex) {
				g.setColor(0xffff00);
				g.drawRect(monster.x - 17, monster.y - 2, 33, monster.height + 3);
			}
			this.paintUnit(g, monster, monster.y, GameData.unitStats[monster.unitType].name + " " + monster.hp, monster.y + monster.height + 1);
			BuffManager.drawMonsterBuffs(monster, g);
		}
		for (int i = 0; i < rings.length; i++) {
			EventRing ring = rings[i];
			g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
			g.setColor(!ring.alive ? 0x404040 : BuffManager.hasPlayerStun(ring) ? 0x6060a0 : 0x3a8a4a);
			g.fillRect(ring.x - 10, ring.y - ring.levels[9], 20, ring.levels[9]);
			if (this.scene == SELECT && i == this.unitIndex) {
				g.setColor(0xffffff);
				g.drawRect(ring.x - 12, ring.y - ring.levels[9] - 2, 23, ring.levels[9] + 3);
			}
			this.paintUnit(g, ring, ring.y - ring.levels[9], "" + ring.levels[0], ring.y + 1);
			this.buffManager.drawBuffs(ring, g);
		}
		g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
		if (Session.animation != null) {
			switch (this.scene) {
				case PRE_ATTACK:
					this.buffManager.paintPreAttack(g);
					break;
				case RUN_ATTACK:
					this.buffManager.paintRunAttack(g);
					break;
				case DAMAGE_SHOW:
					this.buffManager.paintDamageShow(g);
					break;
				case DAMAGE_MONSTER:
					this.buffManager.paintDamageMonster(g);
					break;
			}
		}
		g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
		if (this.scene == SELECT && this.unitIndex < rings.length) {
			int skill = this.heroSkill(this.skillRow);
			g.setColor(0x000030);
			g.fillRect(0, ScreenConfig.height - 40, ScreenConfig.width, 40);
			g.setColor(0xffffff);
			g.drawString(SkillData.skillTexts[skill][0] + " " + GameData.heroes[this.unitIndex].skillLevel(skill) + "级", ScreenConfig.centerX, ScreenConfig.height - 38, Graphics.TOP | Graphics.HCENTER);
			g.drawString("目标：" + GameData.unitStats[((Monster) this.fighters[this.targetIndex]).unitType].name, ScreenConfig.centerX, ScreenConfig.height - 20, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Label below the unit, its hit effect and its last hit number above top.
	 */
	private void paintUnit(Graphics g, Fighter unit, int top, String label, int labelY) {
		g.setColor(0xffffff);
		g.drawString(label, unit.x, labelY, Graphics.TOP | Graphics.HCENTER);
		if (unit.effectTimer > 0) {
			g.setColor(GameMenu.palette[unit.effectId % GameMenu.palette.length]);
			g.drawArc(unit.x - 16, top - 4, 32, 32, 0, 360);
		}
		if (unit.entryTimer > 0) {
			g.setColor(unit.entry < 0 ? 0x60ff60 : 0xff6060);
			g.drawString((unit.entry < 0 ? "+" + -unit.entry : "-" + unit.entry), unit.x, top - 30 + unit.entryTimer, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
