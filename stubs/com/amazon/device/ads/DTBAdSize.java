// Stand-in for com.amazon.device.ads.DTBAdSize (Amazon Publisher Services / Mobile Ads SDK, not served): a bid slot.
package com.amazon.device.ads;

public class DTBAdSize {
	private final int width;
	private final int height;
	private final String slotUUID;

	public DTBAdSize(int width, int height, String slotUUID) {
		this.width = width;
		this.height = height;
		this.slotUUID = slotUUID;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getSlotUUID() {
		return slotUUID;
	}
}
