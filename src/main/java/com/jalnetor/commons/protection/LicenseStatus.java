/*
 * Status LicenseManager derives; missing and expired records share ExpiredOrMissed.
 */
package com.jalnetor.commons.protection;

public enum LicenseStatus {
	Invalid,
	Valid,
	ExpiredOrMissed
}
