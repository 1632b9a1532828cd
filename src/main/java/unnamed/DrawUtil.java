package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image loading, text wrapping and the frame, digit and bar drawing shared by the menu and the
 * battle. The frame helpers set the clip to the frame and leave it set, as the menu's own
 * drawing helpers do.
 */
public final class DrawUtil {

	public static int lineHeight = 13;

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println("missing image " + path);
			return null;
		}
	}

	/**
	 * Appends the text to lines, broken wherever the next character would pass width pixels.
	 */
	public static void wrapText(Vector lines, String text, int width) {
		Font font = Font.getDefaultFont();
		int start = 0;
		for (int end = 1; end <= text.length(); end++) {
			if (end == text.length() || font.substringWidth(text, start, end + 1 - start) > width) {
				lines.addElement(text.substring(start, end));
				start = end;
			}
		}
	}

	/**
	 * Draws the cell at column col and row row of an image divided into w x h cells.
	 */
	public static void drawCell(Graphics g, Image img, int col, int row, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		g.drawImage(img, x - col * w, y - row * h, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Frame of a horizontal strip.
	 */
	public static void drawTile(Graphics g, Image img, int frame, int x, int y, int w, int h) {
		drawCell(g, img, frame, 0, x, y, w, h);
	}

	/**
	 * Frame of a vertical strip.
	 */
	public static void drawStrip(Graphics g, Image img, int frame, int x, int y, int w, int h) {
		drawCell(g, img, 0, frame, x, y, w, h);
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y, int transform) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws value with a strip of w x h digit frames 0..9, starting at x when growRight is set
	 * and ending at x otherwise.
	 */
	public static void drawNumber(Graphics g, Image img, int value, int x, int y, int w, int h, int anchor, boolean growRight) {
		int digits = digitCount(value);
		drawDigits(g, img, growRight ? x : x - digits * w, y, w, h, digits, value, anchor);
	}

	public static void drawNumber(Graphics g, Image img, int x, int y, int w, int h, int digits, int value, int anchor) {
		drawDigits(g, img, x, y, w, h, digits, value, anchor);
	}

	/**
	 * Draws the last digits digits of value from x rightwards; the callers all pass
	 * Graphics.LEFT as the anchor.
	 */
	public static void drawDigits(Graphics g, Image img, int x, int y, int w, int h, int digits, int value, int anchor) {
		for (int i = digits - 1; i >= 0; i--) {
			drawTile(g, img, value % 10, x + i * w, y, w, h);
			value /= 10;
		}
	}

	public static int digitCount(int value) {
		int count = 1;
		while (value >= 10) {
			value /= 10;
			count++;
		}
		return count;
	}

	/**
	 * Width of a bar full pixels long showing value of max.
	 */
	public static int scaleBar(int full, int value, int max) {
		return max <= 0 ? 0 : full * value / max;
	}

	/**
	 * Scroll gauge h pixels tall for total entries with visible rows shown from entry page: the
	 * menu's own gauge. Every caller passes a null thumb, so the thumb is drawn as a filled bar.
	 */
	public static void drawScrollBar(Graphics g, int x, int y, int total, int h, int page, int visible, Image thumb) {
		GameMenu.drawGauge(g, x, y, h, total, visible, page);
	}
}
