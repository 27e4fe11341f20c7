/*
 * Copies the stored zip code, location, age and gender from AdsPreferences into AdWhirlTargeting.
 * setup rereads preferences on each call and skips any value that is absent.
 */
package com.jalnetor.ads;

import android.location.Location;

import com.adwhirl.AdWhirlTargeting;
import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

public class AdsTargeting {

	private static Integer _cachedAge;
	private static Runnable _countryQueryTask;

	public static void setup() {
		setupTargeting();
	}

	private static void setupTargeting() {
		AdsPreferences adsPreferences = AdsPreferences.get();
		setZipCode(adsPreferences.zipCode());
		setLocation(adsPreferences);
		setAge(adsPreferences.yearOfBirth());
		setGender(adsPreferences.isFemale());
	}

	private static void setZipCode(String zipCode) {
		if (zipCode != null) {
			AdWhirlTargeting.setPostalCode(zipCode);
		}
	}

	private static void setLocation(AdsPreferences adsPreferences) {
		// A longitude of exactly 0 counts as no stored location, so nothing is set.
		if (adsPreferences.longitude() == 0) {
			return;
		}

		String locationProvider = adsPreferences.locationProvider();

		// An empty provider falls back to "gps", and a zero timestamp falls back to the current
		// time.
		if (AndroidUtils.isEmptyString(locationProvider)) {
			locationProvider = "gps";
		}

		Location location = new Location(locationProvider);
		location.setLongitude(adsPreferences.longitude());
		location.setLatitude(adsPreferences.latitude());

		long locationTime = adsPreferences.locationTime();
		if (locationTime == 0) {
			locationTime = new Date().getTime();
		}

		location.setTime(locationTime);
		AdWhirlTargeting.setLocation(location);
	}

	private static void setGender(Boolean isFemale) {
		if (isFemale == null) {
			return;
		}

		if (isFemale) {
			AdWhirlTargeting.setGender(AdWhirlTargeting.TargetingGender.FEMALE);
		} else {
			AdWhirlTargeting.setGender(AdWhirlTargeting.TargetingGender.MALE);
		}
	}

	private static void setAge(Integer date) {
		if (date == null) {
			return;
		}

		// The age is computed once per process from the first non-null year and then reused, even
		// if the stored year changes later.
		if (_cachedAge == null) {
			_cachedAge = DateUtils.getAge(date);
		}

		// Only ages 10 through 100 are sent. An age of 9 or 101 leaves age targeting unset.
		if (_cachedAge >= 10 && _cachedAge <= 100) {
			AdWhirlTargeting.setAge(_cachedAge);
		}
	}
}
