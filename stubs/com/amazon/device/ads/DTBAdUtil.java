// Stand-in for com.amazon.device.ads.DTBAdUtil (Amazon Publisher Services / Mobile Ads SDK, not served): the extras that hand an Amazon slot to AdMob mediation.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdUtil {

	public static Bundle createAdMobBannerRequestBundle(String slotUUID, int width, int height) {
		Bundle bundle = new Bundle();
		bundle.putString("amazon_custom_event_slot_uuid", slotUUID);
		bundle.putInt("amazon_custom_event_width", width);
		bundle.putInt("amazon_custom_event_height", height);
		return bundle;
	}
}
