/*
 * Plays whole battles through the real GameScreen by feeding keys one tick at a time with
 * Emulator.press, then checks hit points, buffs and scene changes against numbers worked from the
 * starting hero and monster data. The helpers build on each other: cast picks a skill row and
 * target and waits for the next pick, heroesCast repeats that for every hero still choosing, and
 * finishRound idles until the round counter moves. Battle.stageIds, Battle.rings, Settings.flags
 * and GameData are static, so set-up and tear-down reset them for each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BattleTest {

	private GameScreen screen;

	private Battle battle;

	@Before
	public void startBattle() throws Exception {
		this.screen = Emulator.start();
		// Victory music off, so a won battle ends without the extra step checked in
		// withVictoryMusicOnTheBattleEndsOneStepAfterTheRound.
		Settings.flags[7] = 0;
		Battle.stageIds = new int[] {0, 1};
		// On the field, -5 makes tick create the Battle and raise GameData.sceneChanged; the scene
		// only switches at the start of the next tick, hence the trailing 0.
		this.press(-5, 0);
		this.battle = this.screen.battle;
	}

	@After
	public void endBattle() {
		this.screen.battle.endBattle();
		// Some tests replace the static stage list, so it is put back for the next test.
		Battle.stageIds = new int[] {0, 1};
	}

	private void press(int... keys) {
		Emulator.press(this.screen, keys);
	}

	private Monster monster(int i) {
		return (Monster) this.battle.fighters[i];
	}

	private void runUntil(int scene) {
		// The 1000-tick cap turns a battle that never reaches the scene into an assertion failure
		// instead of a hang.
		for (int i = 0; i < 1000 && this.battle.scene != scene; i++) {
			this.press(0);
		}
		assertEquals(scene, this.battle.scene);
	}

	/**
	 * The acting hero casts the skill rows down its list on the target steps to the right.
	 */
	private void cast(int row, int target) {
		// -2 steps the skill cursor down and -4 steps the target right, as the help text tells.
		for (int i = 0; i < row; i++) {
			this.press(-2);
		}
		for (int i = 0; i < target; i++) {
			this.press(-4);
		}
		this.press(-5);
		// One empty tick after the cast, then runUntil waits until the battle is back at SELECT,
		// so the hit has landed before the caller asserts.
		this.press(0);
		this.runUntil(Battle.SELECT);
	}

	/**
	 * Plays on until the round ends or the battle does.
	 */
	private void finishRound() {
		int round = this.battle.round;
		for (int i = 0; i < 2000 && this.battle.round == round && this.screen.scene == GameScreen.BATTLE; i++) {
			this.press(0);
		}
	}

	/**
	 * Every hero that can act casts the same skill row on the same target.
	 */
	private void heroesCast(int row, int target) {
		this.press(0);
		// SELECT after a cast means another hero still has to pick; the screen check stops the
		// loop once the battle is over.
		while (this.battle.scene == Battle.SELECT && this.screen.scene == GameScreen.BATTLE) {
			this.cast(row, target);
			this.press(0);
		}
	}

	private void playRound() {
		this.heroesCast(0, 0);
		this.finishRound();
	}

	@Test
	public void selectOnTheFieldStartsABattleOfTheHeroesAgainstTheStagesMonsters() {
		assertEquals(GameScreen.BATTLE, this.screen.scene);
		assertEquals(3, Battle.rings.length);
		// levels holds a hero's stats in battle: index 0 is its hp and index 5 its magic, taken
		// from GameData.heroes.
		assertEquals(GameData.heroes[1].hp, Battle.rings[1].levels[0]);
		assertEquals(GameData.heroes[2].magic, Battle.rings[2].levels[5]);
		assertEquals(2, this.battle.fighters.length);
		assertEquals(1, this.monster(1).unitType);
		assertEquals(GameData.unitStats[1].hp, this.monster(1).hp);
		assertEquals(Battle.SELECT, this.battle.scene);
	}

	@Test
	public void aHeroCastsThePickedSkillOnThePickedTargetAndAddsItsBuff() {
		this.cast(1, 1);
		// 22 attack at 80% less half of 10 defense
		assertEquals(140 - 12, this.monster(1).hp);
		assertEquals(120, this.monster(0).hp);
		Buff bleed = this.monster(1).buffs[0];
		assertEquals(0, bleed.type);
		assertEquals(1, bleed.skillId);
		// 10 magic at 150%
		assertEquals(15, bleed.amount());
		assertEquals(3, bleed.turns);
		assertEquals(1, this.battle.unitIndex);

		// Row 2 of hero 1's list hits every monster, so target 0 still damages both.
		this.cast(2, 0);
		// 14 attack at 70% less half of 6 defense, and of 10
		assertEquals(120 - 6, this.monster(0).hp);
		assertEquals(128 - 4, this.monster(1).hp);
	}

	@Test
	public void fallenAndStunnedHeroesAndMonstersDoNotAct() {
		Battle.rings[0].buffs = new Buff[] {new Buff_Stun(1, 0, 1, 0, 15, 0)};
		Battle.rings[2].fall();
		this.monster(0).buffs = new Buff[] {new Buff_Stun(1, 0, 1, 0, 5, 1)};
		// Hero 0 is stunned and hero 2 has fallen, so the first tick passes selection to hero 1,
		// and once hero 1 casts no hero is left to pick.
		this.press(0);
		assertEquals(1, this.battle.unitIndex);
		this.cast(0, 0);
		this.runUntil(Battle.UNIT_BUFFS);
		// Hero 0 kept its full 180 hp because the stunned monster 0 never attacked.
		assertEquals(180, Battle.rings[0].levels[0]);
		// only the stone spirit attacks: hero 1, 12 attack less half of 8 defense
		assertEquals(110 - 8, Battle.rings[1].levels[0]);
	}

	@Test
	public void monstersAttackAStandingHeroAndAddTheirSkillsBuffs() {
		this.playRound();
		this.playRound();
		// round 3: the ape raises its own attack (slot 0), the spirit its defenses (slot 5)
		this.heroesCast(0, 1);
		this.runUntil(Battle.UNIT_BUFFS);
		// Only the monster's own stats copy grows; GameData.unitStats stays as it was, as the
		// victory test checks.
		assertEquals(16 * 3, this.monster(0).stats.attack);
		assertEquals(20 * 3, this.monster(0).stats.magicAttack);
		assertEquals(10 * 4, this.monster(1).stats.defense);
		Buff[] spirit = this.monster(1).buffs;
		assertEquals(1, spirit.length);
		assertEquals(5, spirit[0].slot);
	}

	@Test
	public void aStatBuffRaisesOnlyTheMonsterThatCastsIt() {
		Battle.stageIds = new int[] {0, 0};
		this.screen.scene = GameScreen.FIELD;
		// Setting the screen back to FIELD lets -5 start a new battle with two monsters of type 0,
		// replacing the one from set-up.
		this.press(-5, 0);
		this.battle = this.screen.battle;
		this.monster(0).hp = 999;
		this.playRound();
		this.playRound();
		// round 3: the first ape raises its attack before the second one bites hero 0
		this.heroesCast(0, 0);
		int hp = Battle.rings[0].levels[0];
		int defense = Battle.rings[0].levels[2];
		this.runUntil(Battle.UNIT_BUFFS);
		// The second ape hits with the base attack of 16, so the first ape's buff did not reach
		// the shared type.
		assertEquals(hp - (16 - defense / 2), Battle.rings[0].levels[0]);
		assertEquals(16, GameData.unitStats[0].attack);
	}

	/**
	 * True when the skill animation covers the middle of monster i's top.
	 */
	private boolean drawnOn(int i) {
		int[] pixel = new int[1];
		// Reads the last painted frame 6 px below the top of monster i's sprite at its x; the mask
		// drops the alpha byte before comparing with the animation's colour.
		Emulator.image.getRGB(pixel, 0, 1, this.monster(i).x, this.monster(i).y + 6, 1, 1);
		return (pixel[0] & 0xFFFFFF) == 0xf0e070;
	}

	@Test
	public void aSkillsRunIsDrawnOnTheMonstersItHits() {
		// 裂血剑 hits its target only
		this.press(-2, -4, -5);
		this.runUntil(Battle.RUN_ATTACK);
		assertFalse(this.drawnOn(0));
		assertTrue(this.drawnOn(1));
		this.runUntil(Battle.SELECT);
		// 雷光破 hits every monster
		this.press(-2, -2, -5);
		this.runUntil(Battle.RUN_ATTACK);
		assertTrue(this.drawnOn(0));
		assertTrue(this.drawnOn(1));
	}

	@Test
	public void buffsPlayEachRoundOnHeroesAndMonstersAndCountDown() {
		this.cast(1, 1);
		this.heroesCast(0, 1);
		this.runUntil(Battle.UNIT_BUFFS);
		// the ape bit hero 0 (16 less half of 12) and poisoned it for 20 magic at 60%
		assertEquals(180 - 10, Battle.rings[0].levels[0]);
		assertEquals(0, Battle.rings[0].buffs[0].type);
		this.runUntil(Battle.MONSTER_BUFFS);
		// The poison ticks before MONSTER_BUFFS: 60% of 20 magic is 12.
		assertEquals(180 - 10 - 12, Battle.rings[0].levels[0]);
		int spirit = this.monster(1).hp;
		this.finishRound();
		assertEquals(spirit - 15, this.monster(1).hp);
		// Both buffs count down from 3 turns to 2, and the hero's buff is marked not applied for
		// the next round.
		assertEquals(2, this.monster(1).buffs[0].turns);
		assertEquals(2, Battle.rings[0].buffs[0].turns);
		assertFalse(Battle.rings[0].buffs[0].applied);
	}

	@Test
	public void aStepWithNoBuffGroupMovesOnWithoutAnAnimation() {
		this.battle.scene = Battle.UNIT_BUFFS;
		this.press(0, 0);
		assertEquals(Battle.MONSTER_BUFFS, this.battle.scene);
		assertNull(Session.animation);
		this.press(0, 0);
		assertEquals(Battle.SELECT, this.battle.scene);
		assertEquals(1, this.battle.round);
	}

	@Test
	public void victoryReturnsToTheFieldWithTheHeroesHitPointsAndTheMonsterTypesUnchanged() {
		this.monster(0).hp = 999;
		this.playRound();
		this.playRound();
		this.heroesCast(0, 0);
		this.runUntil(Battle.UNIT_BUFFS);
		assertTrue(this.monster(0).stats.attack > 16);
		this.monster(0).hp = 1;
		this.monster(1).hp = 1;
		// From 1 hp, 5 damage leaves -4, which takeDamage clamps to 0 before making the monster
		// fall and calling checkDefeated.
		this.monster(0).takeDamage(5, this.battle);
		this.monster(1).takeDamage(5, this.battle);
		this.finishRound();
		this.press(0);
		assertEquals(GameScreen.FIELD, this.screen.scene);
		for (int i = 0; i < 3; i++) {
			assertEquals(Battle.rings[i].levels[0], GameData.heroes[i].hp);
		}
		assertTrue(GameData.heroes[0].hp < 180);
		// Type stats are unchanged because each Monster took a copy of them.
		assertEquals(16, GameData.unitStats[0].attack);
		assertEquals(20, GameData.unitStats[0].magicAttack);
		assertEquals(10, GameData.unitStats[1].defense);
		assertEquals(1, StatCounter.getSecondary());
	}

	@Test
	public void withVictoryMusicOnTheBattleEndsOneStepAfterTheRound() {
		Settings.flags[7] = 1;
		this.monster(0).fall();
		this.monster(1).fall();
		this.battle.checkDefeated();
		this.runUntil(Battle.DAMAGE_MONSTER);
		this.press(0);
		assertTrue(this.battle.skipAll);
		assertEquals(GameScreen.BATTLE, this.screen.scene);
		this.press(0, 0);
		assertEquals(GameScreen.FIELD, this.screen.scene);
	}

	@Test
	public void aBattleEndsWhenEveryHeroHasFallen() {
		for (int i = 0; i < 3; i++) {
			Battle.rings[i].levels[0] = 1;
		}
		for (int round = 0; round < 5 && this.screen.scene == GameScreen.BATTLE; round++) {
			this.playRound();
		}
		this.press(0);
		assertEquals(GameScreen.FIELD, this.screen.scene);
		assertEquals(0, GameData.heroes[0].hp + GameData.heroes[1].hp + GameData.heroes[2].hp);
		assertEquals(0, StatCounter.getSecondary());
	}

	@Test
	public void aStageStartingWith999EndsAfterItsFirstRound() {
		this.press(-7, 0);
		Battle.stageIds = new int[] {999, 1};
		this.screen.scene = GameScreen.FIELD;
		this.press(-5, 0);
		this.battle = this.screen.battle;
		assertEquals(1, this.battle.fighters.length);
		this.playRound();
		this.press(0);
		assertEquals(GameScreen.FIELD, this.screen.scene);
		assertTrue(this.monster(0).alive);
	}

	@Test
	public void everyKindOfBuffOccursInABattleOfTheShippedData() {
		this.monster(0).hp = 999;
		this.monster(1).hp = 999;
		boolean[] seen = new boolean[5];
		for (int round = 0; round < 3; round++) {
			if (round == 0) {
				this.cast(1, 0);
			}
			this.heroesCast(0, 0);
			for (int i = 0; i < 2000 && this.battle.round == round; i++) {
				for (int u = 0; u < 5; u++) {
					// u 0 to 2 are the heroes in rings, 3 and 4 the two monsters.
					Fighter unit = u < 3 ? (Fighter) Battle.rings[u] : this.battle.fighters[u - 3];
					for (int b = 0; unit.buffs != null && b < unit.buffs.length; b++) {
						seen[unit.buffs[b].type] = true;
					}
				}
				this.press(0);
			}
		}
		for (int type = 0; type < 5; type++) {
			assertTrue("buff type " + type, seen[type]);
		}
		assertSame(this.battle, this.screen.battle);
	}
}
