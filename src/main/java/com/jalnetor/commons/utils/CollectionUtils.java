package com.jalnetor.commons.utils;

import android.content.Context;
import com.jalnetor.commons.diagnostic.Track;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Another name for the AndroidUtils helpers, with a few short forms of its own.
 */
public class CollectionUtils extends AndroidUtils {
	public static LayoutInflater inflater(Context context) {
		return LayoutInflater.from(context);
	}

	public static Object getTag(View view) {
		return view.getTag();
	}

	public static void log(String message) {
		Track.me("Ads", "%s", message);
	}

	public static <T> List<T> newList() {
		return newArrayList();
	}

	public static <K, V> Map<K, V> newMap() {
		return new HashMap<K, V>();
	}

	public static <T> WeakReference<T> weakRef(T value) {
		return new WeakReference<T>(value);
	}

	public static int size(Object[] array) {
		return array == null ? 0 : array.length;
	}

	/**
	 * A one-line description of a value for logs: its toString, or "null".
	 */
	public static String describe(Object value) {
		return String.valueOf(value);
	}
}
