/*
 * Counts live instances per class: objects passed to track while enabled become keys of a weak
 * map, so the garbage collector can still reclaim them and they drop out by themselves. dumpCounts
 * logs one count per runtime class through Track.
 */
package com.jalnetor.commons.diagnostics;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MemoryTracker {

	private static WeakHashMap<Object, Object> trackedObjects = new WeakHashMap<Object, Object>();
	/**
	 * Off by default; track calls made while false are dropped, and turning it off later keeps
	 * entries already held.
	 */
	private static boolean enabled = false;

	public static void track(Object o) {

		if (!enabled)
			return;
		trackedObjects.put(o, null);
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static void dumpCounts() {

		Map<Class, Integer> cnt = Utils.newMap();

		Iterator<Object> iterator = trackedObjects.keySet().iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			Class clz = object.getClass();
			Integer count = cnt.containsKey(clz) ? cnt.get(clz) : 0;
			cnt.put(clz, count + 1);
		}

		Set<Class> classes = cnt.keySet();
		for (Class clz : classes)
			Track.me("Memory", "%s: %s", clz, cnt.get(clz));
	}
}
