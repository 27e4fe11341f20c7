// Stand-in for com.adcolony.sdk.AdColonyAdSize (AdColony SDK, not served): banner sizes; b is this build's name of BANNER.
package com.adcolony.sdk;

public class AdColonyAdSize {
	public static final AdColonyAdSize b = new AdColonyAdSize(320, 50);
	public static final AdColonyAdSize BANNER = b;

	private final int width;
	private final int height;

	public AdColonyAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
