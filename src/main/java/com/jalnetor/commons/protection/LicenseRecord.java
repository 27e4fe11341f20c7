/*
 * Holds a signed license response as raw strings and derives its parsed data, expiration, renewal
 * date and validity through LicenseParser on each call, caching nothing.
 */
package com.jalnetor.commons.protection;

import com.android.vending.licensing.ResponseData;
import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

public class LicenseRecord {

	public String signedData;
	public String signature;
	
	public ResponseData getLicense() {
		if (signedData == null) {
			return null;
		}
		
		return LicenseParser.parse(signedData);
	}
	
	public Date getRenewalDate() {
		// Derived from the expiration by DateUtils.certainMinutesEarlier with 480 minutes.
		return DateUtils.certainMinutesEarlier(getExpiration(), 480);
	}
	
	public Date getExpiration() {
		return LicenseParser.getExpiration(getLicense());
	}
	
	public boolean isExpired() {
		Date expiration = getExpiration();
		return new Date().getTime() > expiration.getTime();
	}

	public boolean isValid() {
		return LicenseParser.isValid(getLicense());
	}
	
	public boolean verify() {
		return LicenseParser.verify(this);
	}
}
