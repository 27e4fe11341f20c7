package com.elmelia;

import java.util.HashMap;
import java.util.Map;

/**
 * The color of each account, by email. New accounts take the palette colors in turn. Colors are
 * RGB values without alpha.
 */
public class AccountColors {
	private final int[] palette;
	private final Map<String, Integer> colors = new HashMap<String, Integer>();
	private int next;

	public AccountColors(int[] palette) {
		this.palette = palette;
	}

	private static String key(String email) {
		return email == null ? null : email.toLowerCase();
	}

	/**
	 * Gives the account the next palette color and returns it.
	 */
	public synchronized int assignColor(String email) {
		int color = palette[next % palette.length];
		next++;
		colors.put(key(email), color);
		return color;
	}

	/**
	 * The account's color; an account without one is assigned the next palette color.
	 */
	public synchronized int getColor(String email) {
		Integer color = colors.get(key(email));
		if (color == null) {
			return assignColor(email);
		}
		return color;
	}

	public synchronized void setColor(String email, int color) {
		colors.put(key(email), color);
	}

	public void updateColor(String email, int color) {
		setColor(email, color);
	}

	public synchronized void remove(String email) {
		colors.remove(key(email));
	}

	/**
	 * The account's color as an opaque color for views.
	 */
	public int indexOf(String email) {
		return 0xFF000000 | getColor(email);
	}

	/**
	 * The palette position of the account's color, or -1 for a color not in the palette.
	 */
	public int getColorIndex(String email) {
		int color = getColor(email);
		for (int i = 0; i < palette.length; i++) {
			if (palette[i] == color) {
				return i;
			}
		}
		return -1;
	}
}
