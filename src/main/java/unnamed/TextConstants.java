package unnamed;

/**
 * Place names by map id, the current place and the chapter.
 */
public final class TextConstants {

	public static String[] placeNames = {"青石镇"};

	public static String placeName = placeNames[0];

	public static int chapter = 1;
}
