/*
 * Keeps the app's license status current. start subscribes to network, background-data and
 * license-received events, then loads the stored record and, when valid, sets a timer for its
 * renewal date. Network connection and re-enabled background data request a check when the stored
 * record is stale; the timer requests one when the status is ExpiredOrMissed. A received license
 * is saved, clears the memoized status, fires LicenseChangedEvent and reschedules the timer.
 */
package com.jalnetor.commons.protection;

import android.os.RemoteException;

import app.events.IntPairEvent;

import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.BackgroundDataListener;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.eventing.EventBus2;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class LicenseManager {

	private EventBus2 bus = new EventBus2();
	/**
	 * Null means not yet computed; saveLicense resets it so the next getStatus recomputes.
	 */
	private LicenseStatus cachedStatus = null;
	private IntPairEvent eventManager = DependencyLocator.getInstance3(IntPairEvent.class);  
	private LicenseCache licenseCache = DependencyLocator.getInstance3(LicenseCache.class);
	private CallbackRegistry callbacks = DependencyLocator.getInstance3(CallbackRegistry.class);	
	private RunnableTimer refreshTimer;
	
	private void requestLicenseCheck() {
		// Requests a check by registering with no callback of its own.
		addCallback(null);
	}

	public void addCallback(LicenseCallback callback) {
		callbacks.register(callback);
	}

	private void registerListeners() {
		eventManager.subscribe(bus, new ConnectedListener() {
			@Override
			public void onConnected() {
				onNetworkConnected();
			}
		});
		
		eventManager.subscribe(bus, new BackgroundDataListener() {
			@Override
			public void onBackgroundDataChanged(boolean value) {
				LicenseManager.this.onBackgroundDataChanged(value);
			}
		});

		eventManager.subscribe(bus, new LicenseReceivedListener() {
			@Override
			public void onLicenseReceived(String signedData, String signature) {
				LicenseManager.this.onLicenseReceived(signedData, signature);
			}
		});
	}

	private LicenseRecord readCachedLicense() {
		try {
			// IOException maps to null, which callers treat as no license.
			return licenseCache.load();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Checks run in order: missing gives ExpiredOrMissed, a failed signature check Invalid even if
	 * expired, then expiry ExpiredOrMissed, then isValid decides Valid or Invalid.
	 */
	private LicenseStatus computeStatus(LicenseRecord lic) {
		if (lic == null) {
			return LicenseStatus.ExpiredOrMissed;
		}
		if (!lic.verify()) {
			return LicenseStatus.Invalid;
		}
		if (lic.isExpired()) {
			return LicenseStatus.ExpiredOrMissed;
		}
		if (lic.isValid()) {
			return LicenseStatus.Valid;
		}
		return LicenseStatus.Invalid;
	}
	
	private void loadLicense() {
		if (LicenseSettings.debug) {
			Track.it("Load license file.", "Licensing"); 
		}
		try {
			LicenseRecord lic = licenseCache.load();
			// Only a valid record gets a refresh timer, set for its renewal date rather than its
			// expiration.
			if (lic.isValid()) {
				scheduleRefresh(lic.getRenewalDate());
			}
		} catch (IOException e) {
			if (LicenseSettings.debug) {
				Track.it("Failed to load license.", "Licensing"); 
			}
			if (LicenseSettings.debug) {
				Track.it(e);
			}
		}
	}
	
	private LicenseStatus currentStatus() {
		return computeStatus(readCachedLicense());
	}
	
	private void saveLicense(String signedData, String signature) {
		LicenseRecord rec = new LicenseRecord();
		rec.signature = signature;
		rec.signedData = signedData;
		
		try {
			if (LicenseSettings.debug) {
				Track.it("Save license to file.", "Licensing");
			}
			licenseCache.save(rec);
			cachedStatus = null;
			// Listeners hear of the change only after the record is both written and cached.
			eventManager.fire(LicenseChangedEvent.class).onChanged();
		} catch (IOException e) {
			if (LicenseSettings.debug) {
				Track.it("Failed to save license to file.", "Licensing");
			}
			// A failed save propagates unchecked to the event that delivered the license.
			throw new RuntimeException(e);
		}
	}

	private void scheduleRefresh(Date when) {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new RunnableTimer(new Runnable() {
			@Override
			public void run() {
				onLicenseExpired();
			}
		});
		if (LicenseSettings.debug) {
			Track.it("Schedule license refresh for: " + when.toLocaleString(), "Licensing");
		}
		// A date already past makes java.util.Timer run the task at once.
		refreshTimer.scheduleAt(when);
	}
	
	/**
	 * Stale means missing, or a renewal date at or before now; a renewal date one minute ago, or
	 * exactly now, is stale.
	 */
	private boolean isStale(LicenseRecord lic) {
		if (lic == null) {
			return true;
		}
		
		if (lic.getRenewalDate().after(DateUtils.now())) {
			return false;
		}
		
		return true;
	}

	// Interface...
	
	public LicenseStatus getStatus() {
		if (cachedStatus == null) {
			cachedStatus = currentStatus();
		}
		return cachedStatus;
	}

	protected void onBackgroundDataChanged(boolean value) {
		if (LicenseSettings.debug) {
			Track.it("'Background data' setting changed.", "Licensing");
		}
		if (!value) {
			// do nothing while background data is prohibited
			return;
		}
		if (isStale(readCachedLicense())) {
			requestLicenseCheck();
		}
	}

	protected void onLicenseExpired() {
		if (LicenseSettings.debug) {
			Track.it("Expired license timer fired.", "Licensing");
		}
		// Only ExpiredOrMissed triggers a check; being memoized, the status reflects the record as
		// of the last save or first call.
		LicenseStatus status = getStatus();
		if (status == LicenseStatus.ExpiredOrMissed) {
			requestLicenseCheck();
		} else if (status == LicenseStatus.Valid) {
			// keep valid
		} else {
			status = LicenseStatus.Invalid;
		}
	}

	protected void onNetworkConnected() {
		if (LicenseSettings.debug) {
			Track.it("Network connected.", "Licensing");
		}
		
		LicenseRecord lic = readCachedLicense();

		if (isStale(lic)) {
			requestLicenseCheck();
		}
	}

	public void start() {
		if (LicenseSettings.debug) {
			Track.it("Process started", "Licensing");
		}		
		registerListeners();
		loadLicense();
	}

	protected void onLicenseReceived(String signedData, String signature) {
		if (LicenseSettings.debug) {
			Track.it("License was received from server.", "Licensing");
		}
		saveLicense(signedData, signature);
		// Reloading reschedules the refresh timer from the new record's renewal date.
		loadLicense();
	}

	/**
	 * Blocks the calling thread, with no timeout, until any method of the registered callback
	 * runs.
	 */
	public void waitForLicense() {
		final CountDownLatch latch = new CountDownLatch(1);
		
		addCallback(new LicenseCallback() {
			@Override
			public void onNotPermitted() {
				// The latch is released before throwing, so the waiter resumes while the exception
				// surfaces on the thread invoking the callback.
				latch.countDown();
				throw new RuntimeException();
			}

			@Override
			public void onError(ApplicationErrorCode licenseCheckerError) {
				latch.countDown();
				throw new RuntimeException(licenseCheckerError.toString());
			}

			@Override
			public void onRemoteException(RemoteException e) {
				latch.countDown();
			}

			@Override
			public void onLicenseResult(int response, String data, String signature) {
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
