/*
 * Tests saving, loading, slot labels, stored options and quitting by pressing keys through the
 * emulated menu, then reading the game's static state and the record stores. Each test starts from
 * a fresh game with the four stores deleted. Stores 0 to 2 are the save slots, and store 3 holds
 * option key and value bytes. The helpers open the menu, step back to the system tab, pick a list
 * entry and a slot, and leave the cursor there for the caller to confirm.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import controller.GameMIDlet;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveLoadTest {

	private GameScreen screen;

	@Before
	public void startGameWithoutSaves() throws Exception {
		this.screen = Emulator.start();
		for (int record = 0; record < 4; record++) {
			try {
				RecordStore.deleteRecordStore(SaveStorage.NAME + record);
			} catch (RecordStoreNotFoundException e) {
				// not saved yet
			}
		}
		ScreenConfig.readSaveRecords();
	}

	private void press(int... keys) {
		Emulator.press(this.screen, keys);
	}

	/**
	 * Opens the system tab's save (1) or load (2) list and picks a slot.
	 */
	private void openSlots(int entry, int slot) {
		// Stepping back one tab from tab 0 lands on tab 5, as GameStartTest shows.
		this.press(-6, -3, -5);
		for (int i = 0; i < entry; i++) {
			this.press(-2);
		}
		this.press(-5);
		for (int i = 0; i < slot; i++) {
			this.press(-2);
		}
	}

	private void save(int slot) throws Exception {
		this.openSlots(1, slot);
		this.press(-5);
		assertEquals("是否存储记录", Emulator.get(this.screen.menu, "confirmText"));
		// Confirms the prompt, then backs out until the menu is closed. Callers check this through
		// GameData.inMenu.
		this.press(-5, -7, -7, -7, 0);
	}

	@Test
	public void savingWritesTheSlotAndTheOptionsAndLabelsTheSlot() throws Exception {
		this.save(0);
		assertFalse(GameData.inMenu);
		// In a slot's label row, column 0 is the place name and column 2 has a colon after its
		// first character.
		assertEquals(TextConstants.placeName, ScreenConfig.saveRecords[0][0]);
		assertTrue(ScreenConfig.saveRecords[0][2].indexOf(':') > 0);
		// Store 3 now holds the first option's key and value pair.
		assertArrayEquals(new byte[] {Settings.optionKeys[0], Settings.optionValues[0]}, SaveStorage.read(3));

		// Picking the same slot again shows the replace prompt instead of the store prompt.
		this.openSlots(1, 0);
		this.press(-5);
		assertEquals("是否替换记录", Emulator.get(this.screen.menu, "confirmText"));
	}

	@Test
	public void loadingRestoresTheSavedGameAndReturnsToTheField() throws Exception {
		// State is changed across heroes, inventory, quests, actors, scripts, variables, flags and
		// timers so that each value checked after the load can only come from the slot.
		GameData.heroes[1].hp = 77;
		GameData.heroes[0].equipment[2] = 5;
		GameMenu.removeInventoryItem(11, 1);
		GameMenu.gold = 321;
		GameMenu.addSideQuest(1);
		GameData.questDone[1] = true;
		((Npc) GameData.actors[1]).stateId = 9;
		GameData.scripts[0].step = 4;
		GameData.variables[3] = 12;
		GameData.switches[2] = true;
		FlagTable.cells[1][3].hidden = true;
		ScreenConfig.playTime = 5000;
		StatCounter.secondary = 2;
		this.save(1);

		// Resetting to a new game first makes sure the restored values came from the load.
		GameData.newGame();
		this.openSlots(2, 1);
		this.press(-5);
		assertEquals("是否读取记录", Emulator.get(this.screen.menu, "confirmText"));
		this.press(-5);
		assertFalse(GameData.inMenu);
		// Loading closes the menu, but the field scene is only checked after one more press.
		this.press(0);
		assertEquals(GameScreen.FIELD, this.screen.scene);

		assertEquals(77, GameData.heroes[1].hp);
		assertEquals(5, GameData.heroes[0].equipment[2]);
		assertEquals(2, GameMenu.inventory[0][1]);
		assertEquals(321, GameMenu.gold);
		assertArrayEquals(new byte[] {1}, GameMenu.sideQuestIds);
		assertTrue(GameData.questDone[1]);
		assertEquals(9, ((Npc) GameData.actors[1]).stateId);
		assertEquals(4, GameData.scripts[0].step);
		assertEquals(12, GameData.variables[3]);
		assertTrue(GameData.switches[2]);
		assertTrue(FlagTable.cells[1][3].hidden);
		// A neighbouring cell stays visible, so the load restores individual cells and does not
		// hide whole rows.
		assertFalse(FlagTable.cells[1][2].hidden);
		// Play time is only bounded from below, since it may keep counting after the load.
		assertTrue(ScreenConfig.playTime >= 5000);
		assertEquals(2, StatCounter.getSecondary());
	}

	@Test
	public void anEmptySlotCannotBeLoaded() throws Exception {
		this.openSlots(2, 2);
		this.press(-5);
		// An empty slot leaves the menu in subState 3 with no confirmation prompt.
		assertEquals(3, this.screen.menu.subState);
		assertTrue(GameData.inMenu);
	}

	@Test
	public void slotLabelsAndOptionsAreReadBackAtStart() throws Exception {
		this.save(0);
		String[] label = ScreenConfig.saveRecords[0];
		// The in-memory labels are cleared and option bytes {7, 0} are written, so the next two
		// calls must rebuild both from the stores.
		ScreenConfig.saveRecords = new String[3][3];
		SaveStorage.write(3, new byte[] {7, 0});
		ScreenConfig.readSaveRecords();
		Settings.load();
		assertEquals(label[0], ScreenConfig.saveRecords[0][0]);
		assertEquals(label[1], ScreenConfig.saveRecords[0][1]);
		assertEquals("无记录", ScreenConfig.saveRecords[2][0]);
		assertNull(SaveStorage.read(2));
		assertEquals(0, Settings.flags[7]);
	}

	@Test
	public void quittingZeroesGoldAndEndsTheGame() throws Exception {
		// This reaches the quit entry, which puts the menu in subState 5.
		this.press(-6, -3, -5, -1, -5);
		assertEquals(5, this.screen.menu.subState);
		this.press(-7);
		// Cancelling returns to subState 1 and leaves the gold at 500.
		assertEquals(1, this.screen.menu.subState);
		assertEquals(500, GameMenu.gold);
		// Setting running first lets the test see that quitting clears it.
		this.screen.running = true;
		this.press(-5, -6);
		assertEquals(0, GameMenu.gold);
		assertFalse(this.screen.running);
		// After quitting, the emulator no longer reports the game as its current MIDlet.
		assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
