// Stand-in for com.nordenor.android.sdk.type.TargetingParams (AdClient ad SDK, not served): holds the targeting values set on it.
package com.nordenor.android.sdk.type;

import java.util.Date;

public class TargetingParams {
	private int age;
	private Date birthday;
	private Gender gender;

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Gender getGender() {
		return gender;
	}
}
