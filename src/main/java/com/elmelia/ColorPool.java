/*
 * Hands out palette colors to string keys and puts a color back into use when its key is released.
 * Every public method is synchronized on the pool.
 */
package com.elmelia;

import java.util.ArrayList;
import java.util.HashMap;

public class ColorPool {
	private ArrayList<Integer> available = new ArrayList<Integer>();
	private HashMap<String, Integer> assigned = new HashMap<String, Integer>();
	private int[] colors;

	public ColorPool(int[] colors) {
		this.colors = new int[colors.length];
		for (int i = 0; i < colors.length; ++i) {
			// Keeps the RGB bits and sets alpha to 0xDD, e.g. 0xFF112233 becomes 0xDD112233.
			this.colors[i] = (colors[i] & 0x00FFFFFF) | 0xDD000000;
		}

		for (int color : this.colors) {
			available.add(color);
		}
	}

	public synchronized int acquire(String key) {
		int color;
		if (available.size() != 0) {
			color = available.remove(0);
		} else {
			// Once the free list is empty, every further key shares the first color.
			color = this.colors[0];
		}
		assigned.put(key, color);

		return color;
	}

	public synchronized int get(String key) {
		Integer color = this.assigned.get(key);
		// A return of 0 means the key holds no color.
		if (color == null)
			return 0;

		return color;
	}

	public synchronized void release(String key) {
		if (!assigned.containsKey(key)) {
			return;
		}
		int color = assigned.remove(key);
		available.add(color);
	}

	public synchronized void reassign(String key, int color) {
		this.release(key);
		assigned.put(key, color);
		// The cast selects remove(Object) rather than remove(int index), so the color itself
		// leaves the free list.
		available.remove((Integer) color);
	}
}
