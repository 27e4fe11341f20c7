/*
 * Mutable holder for a callback, signed data and a timestamp.
 */
package com.jalnetor.commons.protection;

public class PendingLicenseCheck {
	public LicenseCallback callback;
	public String signedData;
	public long timestamp;
}
