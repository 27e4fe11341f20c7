package com.adwhirl;

import android.location.Location;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Targeting hints shared by every ad network handler. AdsTargeting fills them from the ads
 * preferences; handlers read them when they build a request. Unset values read as null, -1 or
 * UNKNOWN.
 */
public class AdWhirlTargeting {

	public static enum TargetingGender {
		UNKNOWN, MALE, FEMALE
	}

	private static boolean testMode;
	private static TargetingGender gender = TargetingGender.UNKNOWN;
	private static GregorianCalendar birthDate;
	private static String postalCode;
	private static Location location;

	public static boolean getTestMode() {
		return testMode;
	}

	public static TargetingGender getGender() {
		return gender;
	}

	public static void setGender(TargetingGender gender) {
		AdWhirlTargeting.gender = gender;
	}

	/**
	 * -1 while no birth date or age is set.
	 */
	public static int getAge() {
		if (birthDate == null) {
			return -1;
		}
		return new GregorianCalendar().get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
	}

	/**
	 * Keeps the age as a birth date on the first day of the year it gives.
	 */
	public static void setAge(int age) {
		birthDate = new GregorianCalendar(new GregorianCalendar().get(Calendar.YEAR) - age, 0, 1);
	}

	public static GregorianCalendar getBirthDate() {
		return birthDate;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static void setPostalCode(String postalCode) {
		AdWhirlTargeting.postalCode = postalCode;
	}

	public static Location getLocation() {
		return location;
	}

	public static void setLocation(Location location) {
		AdWhirlTargeting.location = location;
	}
}
