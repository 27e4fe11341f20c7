// Stand-in for com.android.vending.licensing.LicenseCheckerCallback (Android License Verification Library, not served): told the outcome of a licence check.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	enum ApplicationErrorCode {
		INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY, MISSING_PERMISSION
	}

	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);
}
