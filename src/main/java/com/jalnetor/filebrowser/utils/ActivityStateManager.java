package com.jalnetor.filebrowser.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands an object to the activity an intent starts, without putting it into the extras: the
 * intent carries only a key. restore takes the object over; save puts it back under the key so a
 * recreated activity restores it again.
 */
public class ActivityStateManager {
	private static final String EXTRA_KEY = "com.jalnetor.filebrowser.extra.STATE_KEY";
	private static final ActivityStateManager instance = new ActivityStateManager();

	private final Map<Integer, Object> pending = new HashMap<Integer, Object>();
	private final Map<Activity, Object> restored = new WeakHashMap<Activity, Object>();
	private int nextKey = 1;

	public static ActivityStateManager getInstance() {
		return instance;
	}

	private static int getKey(Activity activity) {
		return activity.getIntent().getIntExtra(EXTRA_KEY, 0);
	}

	public synchronized void attach(Intent intent, Object state) {
		int key = nextKey++;
		pending.put(key, state);
		intent.putExtra(EXTRA_KEY, key);
	}

	public synchronized Object restore(Activity activity) {
		Object state = pending.remove(getKey(activity));
		if (state != null) {
			restored.put(activity, state);
		}
		return state;
	}

	public synchronized void save(Activity activity) {
		Object state = restored.get(activity);
		if (state != null) {
			pending.put(getKey(activity), state);
		}
	}

	public synchronized void discard(Activity activity) {
		restored.remove(activity);
		pending.remove(getKey(activity));
	}
}
