package unnamed;

/**
 * Game flags and the options kept in record 3. Each option sets the flag its key names; option 7
 * turns the victory music on.
 */
public final class Settings {

	public static int[] flags = new int[8];

	public static byte[] optionKeys = {7};

	public static byte[] optionValues = {1};

	/**
	 * Reads the key and value pairs of record 3, where saved, and sets the flags from the options.
	 */
	public static void load() {
		byte[] data = SaveStorage.read(3);
		for (int i = 0; data != null && i + 1 < data.length; i += 2) {
			for (int k = 0; k < optionKeys.length; k++) {
				if (optionKeys[k] == data[i]) {
					optionValues[k] = data[i + 1];
				}
			}
		}
		for (int k = 0; k < optionKeys.length; k++) {
			flags[optionKeys[k]] = optionValues[k];
		}
	}
}
