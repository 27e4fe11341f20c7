package com.jalnetor.commons.protection;

import android.os.RemoteException;

import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The license checks waiting for an answer. The checker that talks to the licensing server hands
 * its outcome to the deliver methods, which answer every waiting callback once and forget them.
 * A null callback still counts as a request for a check.
 */
public class CallbackRegistry {
	private final List<PendingLicenseCheck> pending = new ArrayList<PendingLicenseCheck>();

	public synchronized void register(LicenseCallback callback) {
		PendingLicenseCheck check = new PendingLicenseCheck();
		check.callback = callback;
		check.timestamp = System.currentTimeMillis();
		pending.add(check);
	}

	public synchronized boolean hasPending() {
		return !pending.isEmpty();
	}

	private synchronized List<PendingLicenseCheck> takeAll() {
		List<PendingLicenseCheck> list = new ArrayList<PendingLicenseCheck>(pending);
		pending.clear();
		return list;
	}

	public void deliverResult(int response, String signedData, String signature) {
		for (PendingLicenseCheck check : takeAll()) {
			if (check.callback != null) {
				check.callback.onLicenseResult(response, signedData, signature);
			}
		}
	}

	public void deliverNotPermitted() {
		for (PendingLicenseCheck check : takeAll()) {
			if (check.callback != null) {
				check.callback.onNotPermitted();
			}
		}
	}

	public void deliverError(ApplicationErrorCode error) {
		for (PendingLicenseCheck check : takeAll()) {
			if (check.callback != null) {
				check.callback.onError(error);
			}
		}
	}

	public void deliverRemoteException(RemoteException e) {
		for (PendingLicenseCheck check : takeAll()) {
			if (check.callback != null) {
				check.callback.onRemoteException(e);
			}
		}
	}
}
