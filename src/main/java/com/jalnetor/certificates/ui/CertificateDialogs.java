/*
 * Opens the chain dialog for the host and port cached in CertificateStore. An unknown host gets an
 * empty, valid result, which gives an empty list and no buttons.
 */
package com.jalnetor.certificates.ui;

import android.content.Context;

import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.ValidationResult;
import com.jalnetor.commons.dependency.DependencyLocator;

public class CertificateDialogs {

	public static void show2(Context context, String host, String port) {
		showChain(context, host, port, null);
	}

	public static void showChain(Context context, final String host, final String port, final Runnable onAccepted) {
		final CertificateStore certificateStore = DependencyLocator.getInstance3(CertificateStore.class);

		ValidationResult result = certificateStore.getResult(host, port);

		new CertificateChainDialog(context, host, port, result.certificates, result.error) {

			@Override
			protected void onBeforeAccept() {
				// Replaces the cached result with an empty, error-free one. If the old result held
				// an error, putResult fires the change event.
				certificateStore.putResult(host, port, new ValidationResult());
			}

			@Override
			protected void onAfterAccept() {
				if (onAccepted != null) {
					onAccepted.run();
				}
			}

		}.show();
	}
}
