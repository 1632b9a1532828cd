package unnamed;

/**
 * The table of map cells; each cell is hidden or shown.
 */
public final class FlagTable {

	public static FlagTable[][] cells = new FlagTable[0][0];

	public boolean hidden = false;
}
