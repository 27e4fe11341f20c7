/*
 * Passes objects between activities by holding them in one lazily created process-wide instance,
 * keyed by an integer that travels in an Intent extra. The sender calls store before starting the
 * target activity. The target then reads its own intent's key to fetch or remove the object. An
 * intent without the extra yields key -1, which is never issued, so lookups then return null.
 */
package com.jalnetor.ical.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * Save objects between activities.
 */
public class ObjectExchanger {
	/**
	 * Starts at 1 and only increases, so keys are not reused and never equal the -1 default.
	 */
	private static int nextKey = 1;
	private final WeakHashMap<Integer, Object> objects = new WeakHashMap<Integer, Object>();
	/**
	 * Holds strong references to the boxed keys, so weak-map entries stay until removeFromActivity
	 * or removeFromIntent drops them.
	 */
	private final HashSet<Integer> keys = new HashSet<Integer>();
	private static String extraKey = "DataExchanger";
	private static ObjectExchanger instance;

	protected ObjectExchanger() {
	}

	public static ObjectExchanger getInstance() {
		if (instance == null)
			instance = new ObjectExchanger();
		return instance;
	}

	private int getKeyFromActivity(Activity activity) {
		Intent intent = activity.getIntent();
		return getKeyFromIntent(intent);
	}

	private int getKeyFromIntent(Intent intent) {
		return intent.getIntExtra(extraKey, -1);
	}

	/**
	 * Writes the key into the intent and registers the object under it; the returned key equals
	 * the extra's value.
	 */
	public int store(Intent intent, Object object) {
		intent.putExtra(extraKey, nextKey);
		int key = nextKey++;
		Integer boxedKey = key;
		objects.put(boxedKey, object);
		keys.add(boxedKey);
		return key;
	}

	public Object getFromActivity(Activity activity) {
		int key = getKeyFromActivity(activity);
		return objects.get(key);
	}

	public Object removeFromActivity(Activity activity) {
		int key = getKeyFromActivity(activity);
		Object object = objects.remove(key);
		keys.remove(key);
		return object;
	}

	public Object removeFromIntent(Intent intent) {
		int key = getKeyFromIntent(intent);
		Object object = objects.remove(key);
		keys.remove(key);
		return object;
	}

	/**
	 * Copies the activity's key into the bundle under the same extra name.
	 */
	public void saveToBundle(Activity activity, Bundle bundle) {
		int key = getKeyFromActivity(activity);
		bundle.putInt(extraKey, key);
	}
}
