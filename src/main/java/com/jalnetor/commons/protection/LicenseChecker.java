package com.jalnetor.commons.protection;

import android.content.Context;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.jalnetor.commons.dependency.DependencyLocator;

import javax.inject.Inject;

/**
 * Asks the licensing server once and hands the outcome to the waiting license checks.
 */
public class LicenseChecker {
	private final Context context;

	@Inject
	public LicenseChecker(Context context) {
		this.context = context;
	}

	public void check() {
		final CallbackRegistry callbacks = DependencyLocator.getInstance3(CallbackRegistry.class);
		new com.android.vending.licensing.LicenseChecker(context, billing.BillingConfig.LicenseKeys.publicKey).checkAccess(new LicenseCheckerCallback() {
			@Override
			public void allow() {
				// The library has checked the answer itself, so no signed data comes with it.
				callbacks.deliverResult(0, null, null);
			}

			@Override
			public void dontAllow() {
				callbacks.deliverNotPermitted();
			}

			@Override
			public void applicationError(ApplicationErrorCode errorCode) {
				callbacks.deliverError(errorCode);
			}
		});
	}
}
