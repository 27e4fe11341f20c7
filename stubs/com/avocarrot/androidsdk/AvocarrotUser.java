// Stand-in for com.avocarrot.androidsdk.AvocarrotUser (Avocarrot SDK, not served): targeting kept for every request.
package com.avocarrot.androidsdk;

public class AvocarrotUser {

	public enum Gender {
		MALE, FEMALE, OTHER
	}

	private static Gender gender;
	private static int age;

	public static void setGender(Gender value) {
		gender = value;
	}

	public static void setAge(int value) {
		age = value;
	}

	public static Gender getGender() {
		return gender;
	}

	public static int getAge() {
		return age;
	}
}
