// Stand-in for com.millennialmedia.UserData (Millennial Media SDK, not served): targeting data.
package com.millennialmedia;

public class UserData {

	public enum Gender {
		MALE, FEMALE, UNKNOWN
	}

	private int age;
	private Gender gender;
	private String postalCode;

	public UserData setAge(int age) {
		this.age = age;
		return this;
	}

	public UserData setGender(Gender gender) {
		this.gender = gender;
		return this;
	}

	public UserData setPostalCode(String postalCode) {
		this.postalCode = postalCode;
		return this;
	}

	public int getAge() {
		return age;
	}

	public Gender getGender() {
		return gender;
	}

	public String getPostalCode() {
		return postalCode;
	}
}
