package com.jalnetor.commons.utils;

import android.content.Context;

/**
 * Loads a stop-word list kept as a raw resource.
 */
public class StopwordsLoader {

	/**
	 * The whole text of the raw resource.
	 */
	public static String load(Context context, int rawResId) {
		return RawResources.readString(context, rawResId);
	}
}
