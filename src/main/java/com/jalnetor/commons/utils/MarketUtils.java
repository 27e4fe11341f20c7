package com.jalnetor.commons.utils;

import android.content.Context;

/**
 * Store pages (see IntentUtils).
 */
public class MarketUtils {

	public static void open(Context context, String packageName) {
		IntentUtils.openMarketPage(context, packageName);
	}
}
