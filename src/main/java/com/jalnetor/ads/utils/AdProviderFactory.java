package com.jalnetor.ads.utils;

import android.location.Location;

import com.adwhirl.AdWhirlTargeting;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.ads.FlurryGender;

public class AdProviderFactory {

	/**
	 * Flurry targeting from the AdWhirl targeting values; unset values are left out.
	 */
	public static FlurryAdTargeting createTargeting() {
		FlurryAdTargeting targeting = new FlurryAdTargeting();

		int age = AdWhirlTargeting.getAge();
		if (age != -1)
			targeting.setAge(age);

		AdWhirlTargeting.TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender == AdWhirlTargeting.TargetingGender.MALE)
			targeting.setGender(FlurryGender.MALE);
		else if (gender == AdWhirlTargeting.TargetingGender.FEMALE)
			targeting.setGender(FlurryGender.FEMALE);

		Location location = AdWhirlTargeting.getLocation();
		if (location != null)
			targeting.setLocation((float) location.getLatitude(), (float) location.getLongitude());

		return targeting;
	}
}
