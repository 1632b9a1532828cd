/*
 * Drives GameMenu through key presses on the field screen and checks its state, the static
 * inventory, gold and quest lists, and the hero records it changes. The menu's private message,
 * lines and heroIndex are read by reflection through Emulator.get, so renaming those fields breaks
 * these tests. Emulator.start runs GameData.newGame and gives the screen a fresh GameMenu before
 * each test, and the expected numbers come from that starting data. Key -6 opens the menu, -5
 * selects, -7 backs out, -1 and -2 move up and down, -3 and -4 left and right.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class GameMenuTest {

	private GameScreen screen;

	@Before
	public void startGame() throws Exception {
		this.screen = Emulator.start();
	}

	private void press(int... keys) {
		Emulator.press(this.screen, keys);
	}

	private String message() throws Exception {
		return (String) Emulator.get(this.screen.menu, "message");
	}

	private String text() throws Exception {
		Vector lines = (Vector) Emulator.get(this.screen.menu, "lines");
		// The lines are joined with no separator, so text() matches a whole description string.
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			text.append(lines.elementAt(i));
		}
		return text.toString();
	}

	private int heroIndex() throws Exception {
		return ((Integer) Emulator.get(this.screen.menu, "heroIndex")).intValue();
	}

	private int countOf(int id) {
		// Only the first itemCount rows count, and only the first row of an id, so a second stack
		// of the same id is not added in.
		for (int i = 0; i < GameMenu.itemCount; i++) {
			if (GameMenu.inventory[i][0] == id) {
				return GameMenu.inventory[i][1];
			}
		}
		return 0;
	}

	/**
	 * Opens the menu, goes to the items tab and opens the consumables (0) or equipment (1) list.
	 */
	private void openItems(int list) {
		// From the field, -6 opens the menu, two rights reach the items tab and -5 enters it; -2
		// moves to the equipment list before -5 opens it.
		this.press(-6, -4, -4, -5);
		if (list == 1) {
			this.press(-2);
		}
		this.press(-5);
	}

	/**
	 * Moves the open item list's cursor to the row holding item id.
	 */
	private void pointAt(int id) {
		// Stops on the first row whose description matches, trying at most 20 rows, so it relies
		// on the target's description being distinct in the list.
		for (int i = 0; i < 20; i++) {
			try {
				if (this.text().equals(GameData.itemTexts[id][1])) {
					return;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			this.press(-2);
		}
		throw new AssertionError("item " + id + " is not in the list");
	}

	@Test
	public void heroesTabEntersPicksAHeroAndBacksOut() throws Exception {
		this.press(-6, -5);
		assertFalse(this.screen.menu.browsing);
		this.press(-4);
		assertEquals(1, this.heroIndex());
		// Two lefts from hero 1 land on hero 2: the hero choice wraps over the three heroes.
		this.press(-3, -3);
		assertEquals(2, this.heroIndex());
		this.press(-7);
		assertTrue(this.screen.menu.browsing);
	}

	@Test
	public void equipmentTabDescribesTheSlotUnderTheCursorForEachHero() throws Exception {
		GameData.heroes[1].equipment[3] = 6;
		this.press(-6, -4, -5);
		assertEquals(GameData.itemTexts[0][1], this.text());
		// Three downs reach slot 3, and -4 switches to hero 1 with the cursor kept on that slot.
		this.press(-2, -2, -2);
		this.press(-4);
		assertEquals(1, this.heroIndex());
		assertEquals(GameData.itemTexts[6][1], this.text());
		// Five ups from slot 3 stop at slot 0, where hero 1 wears item 1, so the cursor does not
		// wrap.
		this.press(-1, -1, -1, -1, -1);
		assertEquals(GameData.itemTexts[1][1], this.text());
	}

	@Test
	public void anEmptyInventoryOrListOnlyShowsAMessage() throws Exception {
		GameMenu.resetInventory();
		this.press(-6, -4, -4, -5);
		assertEquals("没有任何物品", this.message());
		GameMenu.addInventoryItem(11, 1);
		this.press(-7, -5, -2, -5);
		assertEquals("无物品", this.message());
	}

	@Test
	public void usingAPotionHealsTheChosenHeroByPercentPlusFlatAndTakesOneUnit() throws Exception {
		GameData.heroes[1].hp = 50;
		this.openItems(0);
		this.press(-4, -5, -5);
		// (140 << 10) / 100 * 30 + (20 << 10) >> 10 is 61 points
		assertEquals(50 + 61, GameData.heroes[1].hp);
		assertEquals(2, this.countOf(11));
		assertEquals("使用成功", this.message());
	}

	@Test
	public void potionsHealMpBothOrAllHeroesCappedAtTheMaximum() throws Exception {
		for (int i = 0; i < 3; i++) {
			GameData.heroes[i].hp = 10;
			GameData.heroes[i].mp = 0;
		}
		this.openItems(0);
		this.pointAt(12);
		this.press(-5, -5, -7);
		// 30% of 60 plus 10, in 10-bit fixed point
		assertEquals(27, GameData.heroes[0].mp);
		this.pointAt(13);
		this.press(-5, -5, -7);
		assertEquals(10 + 89, GameData.heroes[0].hp);
		assertEquals(27 + 29, GameData.heroes[0].mp);
		assertEquals(0, this.countOf(13));
		// Hero 2 starts 10 short of its 200 maximum, so item 14's heal is cut at the cap.
		GameData.heroes[2].hp = 190;
		this.pointAt(14);
		this.press(-5, -5, -7);
		// 71 and 55 are 40% of maxHp 180 and 140 in the same fixed point: 184320 / 100 * 40 >> 10
		// is 71, and 143360 / 100 * 40 >> 10 is 55.
		assertEquals(99 + 71, GameData.heroes[0].hp);
		assertEquals(10 + 55, GameData.heroes[1].hp);
		assertEquals(200, GameData.heroes[2].hp);
	}

	@Test
	public void theItemListGaugeReachesItsEndAtTheListsLastEntry() throws Exception {
		this.openItems(0);
		this.pointAt(15);
		int[] pixel = new int[1];
		// the thumb's edge near the gauge's foot, with the menu drawn 8 px down the screen
		Emulator.image.getRGB(pixel, 0, 1, 160, 8 + 30 + 42, 1, 1);
		assertEquals(6728413, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void anItemNotUsableFromTheMenuStaysInTheInventory() throws Exception {
		this.openItems(0);
		this.pointAt(15);
		this.press(-5, -5);
		assertEquals("此药品无法使用", this.message());
		assertEquals(1, this.countOf(15));
	}

	@Test
	public void equippingSwapsTheWornItemBackAndChangesStatsByTheDifference() throws Exception {
		this.openItems(1);
		this.pointAt(3);
		this.press(-5, -5);
		assertEquals("装备成功", this.message());
		assertEquals(3, GameData.heroes[0].equipment[0]);
		// The new weapon adds 20 attack and the old one's 12 is taken off, so stats change only by
		// the difference.
		assertEquals(22 - 12 + 20, GameData.heroes[0].attack);
		assertEquals(0, this.countOf(3));
		assertEquals(1, this.countOf(0));

		this.press(-7);
		this.pointAt(4);
		this.press(-5, -5);
		assertEquals(4, GameData.heroes[0].equipment[1]);
		assertEquals(12 + 5, GameData.heroes[0].defense);
		assertEquals(180 + 20, GameData.heroes[0].maxHp);

		// an accessory takes its own slot, and the list stays the equipment list
		this.press(-7);
		this.pointAt(8);
		this.press(-5, -5);
		assertEquals(8, GameData.heroes[0].equipment[4]);
		assertEquals(4, GameData.heroes[0].equipment[1]);
		this.press(-7, -5, -2, -5);
		assertEquals("无法卖出", this.message());
	}

	@Test
	public void aHerosWeaponIsEquippedOnlyByItsOwner() throws Exception {
		this.openItems(1);
		this.press(-4);
		this.pointAt(3);
		this.press(-5, -5);
		assertEquals("楚凌天专属武器", this.message());
		assertEquals(1, GameData.heroes[1].equipment[0]);
		assertEquals(1, this.countOf(3));
	}

	@Test
	public void sellingAConsumableGivesHalfItsPriceButEquipmentCannotBeSold() throws Exception {
		this.openItems(0);
		this.press(-5, -2, -6, -6);
		// Gold starts at 500; one unit of item 11 sells for 20, half its price.
		assertEquals(500 + 20, GameMenu.gold);
		assertEquals(2, this.countOf(11));
		this.press(-7, -2, -5, -5, -2, -5);
		assertEquals("无法卖出", this.message());
		assertEquals(520, GameMenu.gold);
	}

	@Test
	public void skillsTabDescribesEachSkillThenTheExtraSkillsOfEachHero() throws Exception {
		this.press(-6, -4, -4, -4, -5);
		assertEquals(SkillData.skillTexts[0][1], this.text());
		this.press(-4);
		assertEquals(SkillData.describeSkill(4, 1) + "，只能在紫府中升级", this.text());
		this.press(-2, -2, -2);
		assertEquals(SkillData.describeSkill(11, 1) + "，可以在升级技能修士中升级，只能升级一次", this.text());
		this.press(-2);
		// Another down stays on the last skill, so the list does not wrap.
		assertEquals(SkillData.describeSkill(11, 1) + "，可以在升级技能修士中升级，只能升级一次", this.text());
	}

	@Test
	public void questsTabListsMainSideQuestsAndAchievements() throws Exception {
		// Two lefts from the first tab wrap round to the quests tab; the first -5 enters it and
		// the second opens the main quests.
		this.press(-6, -3, -3, -5, -5);
		assertEquals(GameData.questTexts[0].substring(GameData.questTexts[0].indexOf("：") + 1), this.text());
		this.press(-7, -2, -5);
		assertEquals("暂无支线任务", this.message());
		this.press(-7, -2, -5);
		assertEquals("暂无游戏成就", this.message());

		GameMenu.addAchievement(2);
		this.press(-7, -5);
		assertEquals(2, this.screen.menu.subState);
		assertEquals("第一次在战斗中获胜。", this.text());
		assertTrue(GameData.questDone[2]);
	}

	@Test
	public void questsTabIsClosedWithoutAMainQuest() throws Exception {
		GameMenu.removeMainQuest(0);
		this.press(-6, -3, -3, -5);
		assertEquals("暂时无任务", this.message());
	}

	@Test
	public void systemTabClosesTheMenuAndShowsTheHelp() throws Exception {
		// One left wraps to the system tab; -5 enters it and two ups pick the help entry.
		this.press(-6, -3, -5, -1, -1, -5);
		assertEquals(4, this.screen.menu.subState);
		StringBuffer help = new StringBuffer();
		for (int i = 0; i < ProgressData.helpLines.length; i++) {
			help.append(ProgressData.helpLines[i]);
		}
		assertEquals(help.toString(), this.text());
		this.press(-7, -1, -1, -1, -5, 0);
		assertFalse(GameData.inMenu);
	}

	@Test
	public void addedItemsMergeBelow99WithConsumablesSortedAheadOfOtherItems() {
		GameMenu.resetInventory();
		GameMenu.addInventoryItem(4, 1);
		GameMenu.addInventoryItem(13, 1);
		// 97 + 1 merges to 98, and the next unit opens a second row of 11 instead of making 99.
		GameMenu.addInventoryItem(11, 97);
		GameMenu.addInventoryItem(11, 1);
		GameMenu.addInventoryItem(11, 1);
		GameMenu.addInventoryItem(10, 1);
		GameMenu.addInventoryItem(12, 2);
		byte[][] expected = {{11, 98}, {11, 1}, {12, 2}, {13, 1}, {4, 1}, {10, 1}};
		assertEquals(expected.length, GameMenu.itemCount);
		for (int i = 0; i < expected.length; i++) {
			assertArrayEquals(expected[i], GameMenu.inventory[i]);
		}
		for (int i = 0; i < 12; i++) {
			// i 10 and 11 both add item 14, so ids 0 to 9 go in once each and 14 twice.
			GameMenu.addInventoryItem(i < 10 ? i : 14, 1);
		}
		// 4 and 10 merge, the second 14 too; 14 goes in after the consumables
		assertEquals(expected.length + 10, GameMenu.itemCount);
		assertEquals(14, GameMenu.inventory[4][0]);
	}

	@Test
	public void removingTakesTheUnitsAskedForAndDropsAnEmptiedRow() {
		GameMenu.resetInventory();
		GameMenu.addInventoryItem(11, 2);
		GameMenu.addInventoryItem(12, 1);
		GameMenu.addInventoryItem(4, 1);
		// Asking for 3 when the row holds 2 leaves it unchanged.
		GameMenu.removeInventoryItem(11, 3);
		assertEquals(2, GameMenu.inventory[0][1]);
		GameMenu.removeInventoryItem(11, 1);
		assertEquals(1, GameMenu.inventory[0][1]);
		GameMenu.removeInventoryAt(1);
		assertEquals(2, GameMenu.itemCount);
		assertArrayEquals(new byte[] {4, 1}, GameMenu.inventory[1]);
		GameMenu.addInventoryItem(11, 2);
		// The merged row of 3 is emptied and dropped, leaving item 4 alone in row 0.
		GameMenu.removeInventoryItem(11, 3);
		assertEquals(1, GameMenu.itemCount);
		assertArrayEquals(new byte[] {4, 1}, GameMenu.inventory[0]);
	}

	@Test
	public void questCallsGrowTheListsAndRaiseTheirFlags() {
		GameMenu.addSideQuest(1);
		assertTrue(GameData.questUpdated);
		assertArrayEquals(new byte[] {1}, GameMenu.sideQuestIds);
		GameMenu.addMainQuest(1);
		// addMainQuest grows the new game's main quest list {0} by one entry.
		assertArrayEquals(new byte[] {0, 1}, GameMenu.mainQuestIds);
		GameMenu.removeMainQuest(0);
		assertArrayEquals(new byte[] {1}, GameMenu.mainQuestIds);
		assertEquals(1, GameMenu.mainQuestCount);
		GameMenu.addAchievement(2);
		assertTrue(GameData.achievementUpdated);
		assertTrue(GameData.questDone[2]);
		GameMenu.markQuestDone(0);
		assertTrue(GameData.questDone[0]);
	}
}
