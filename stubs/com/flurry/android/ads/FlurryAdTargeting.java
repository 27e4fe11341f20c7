// Stand-in for com.flurry.android.ads.FlurryAdTargeting (Flurry ads SDK, not served): targeting of a request.
package com.flurry.android.ads;

public class FlurryAdTargeting {
	private int age;
	private FlurryGender gender;
	private float latitude;
	private float longitude;

	public void setAge(int age) {
		this.age = age;
	}

	public void setGender(FlurryGender gender) {
		this.gender = gender;
	}

	public void setLocation(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
