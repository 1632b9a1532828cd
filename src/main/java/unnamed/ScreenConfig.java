package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Canvas size, the labels of the three save slots and the slot picked for loading.
 */
public final class ScreenConfig {

	public static int width = 176;

	public static int height = 220;

	public static int centerX = 88;

	public static int centerY = 110;

	/**
	 * Per save slot: place name (or 无记录), date and time of the save.
	 */
	public static String[][] saveRecords = new String[3][3];

	/**
	 * Game ticks played, kept in the save.
	 */
	public static int playTime = 0;

	/**
	 * Record to load, 2..4 for save slots 0..2.
	 */
	public static int loadSlot = 2;

	public static void setSize(int w, int h) {
		width = w;
		height = h;
		centerX = w / 2;
		centerY = h / 2;
	}

	/**
	 * Labels each save slot from what is stored: the place of the saved map and the date and
	 * time the slot was last written, as GameMenu.saveGame labels it.
	 */
	public static void readSaveRecords() {
		for (int slot = 0; slot < saveRecords.length; slot++) {
			saveRecords[slot][0] = "无记录";
			saveRecords[slot][1] = "";
			saveRecords[slot][2] = "";
			try {
				RecordStore store = RecordStore.openRecordStore(SaveStorage.NAME + slot, false);
				byte[] data = store.getRecord(1);
				Calendar time = Calendar.getInstance();
				time.setTime(new Date(store.getLastModified()));
				store.closeRecordStore();
				saveRecords[slot][0] = TextConstants.placeNames[SaveStorage.mapIdOf(data)];
				saveRecords[slot][1] = time.get(Calendar.YEAR) + "/" + (time.get(Calendar.MONTH) + 1) + "/" + time.get(Calendar.DAY_OF_MONTH);
				saveRecords[slot][2] = time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE) + ":" + time.get(Calendar.SECOND);
			} catch (RecordStoreNotFoundException e) {
				// no save in this slot
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
