package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps each record in a RecordStore of its own: 0..2 are the save slots, 3 the options.
 */
public final class SaveStorage {

	public static final String NAME = "record";

	public static void write(int record, byte[] data) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(NAME + record, true);
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Returns the stored bytes, or null when the record was never written.
	 */
	public static byte[] read(int record) {
		try {
			RecordStore store = RecordStore.openRecordStore(NAME + record, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			return null;
		}
	}

	/**
	 * Reads the map id of a save slot's bytes, skipping what GameMenu.saveGame writes before it:
	 * the state bytes, play time and the two counters.
	 */
	public static int mapIdOf(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		in.skipBytes(in.readShort() + 12);
		return in.readByte();
	}
}
