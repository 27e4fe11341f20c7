/*
 * Subscribes a ConnectionManagement to five account bus events at construction: network connected,
 * recover-connection timer, preference change, check-mail timer and account started, each
 * forwarded to the matching on-method.
 */
package com.elmelia;

import com.elmelia.diag.GcTracker;
import com.elmelia.eventing.EventBusCookies;

public class ConnectionManagementWiring {
	private AccountEventBus _bus;
	private ConnectionManagement _connectionManagement;
	private EventBusCookies _cookies = new EventBusCookies();

	public ConnectionManagementWiring(AccountEventBus bus, ConnectionManagement connectionManagement) {
		//Start debug memory tracking
		GcTracker.onCtor(this);

		this._bus = bus;
		this._connectionManagement = connectionManagement;
		// Handlers are registered during construction, so events may arrive as soon as the
		// constructor returns.
		bindToBus();
	}

	private void bindToBus() {
		_cookies.add(_bus, new OnNetworkConnected() {
			@Override
			public void onConnected() {
				_connectionManagement.onNetworkConnected();
			}
		});

		_cookies.add(_bus, new OnRecoverConnectionTimer() {
			@Override
			public void onTimer() {
				_connectionManagement.onRecoverConnectionTimer();
			}
		});

		_cookies.add(_bus, new OnAccountPreferencesChanged() {
			@Override
			public void onChanged() {
				_connectionManagement.onPrefsChanged();
			}
		});

		_cookies.add(_bus, new OnCheckMailTimer() {
			@Override
			public void onTimer() {
				_connectionManagement.onCheckMailTimer();
			}
		});

		_cookies.add(_bus, new OnAccountStarted() {
			@Override
			public void onStarted() {
				_connectionManagement.onAccountStarted();
			}
		});
	}
}
