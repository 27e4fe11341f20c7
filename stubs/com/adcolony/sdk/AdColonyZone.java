// Stand-in for com.adcolony.sdk.AdColonyZone (AdColony SDK, not served): an ad zone.
package com.adcolony.sdk;

public class AdColonyZone {
	private final String zoneId;

	AdColonyZone(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneID() {
		return zoneId;
	}
}
