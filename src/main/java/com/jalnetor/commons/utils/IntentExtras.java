package com.jalnetor.commons.utils;

import android.content.Intent;
import android.os.Bundle;

public class IntentExtras {
	public static Object get(Intent intent, String key) {
		Bundle extras = intent.getExtras();
		return extras == null ? null : extras.get(key);
	}

	public static void put(Intent intent, String key, String[] values) {
		intent.putExtra(key, values);
	}
}
