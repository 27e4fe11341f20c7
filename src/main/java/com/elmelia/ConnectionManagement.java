/*
 * Decides when an account's mail session should be opened, refreshed or closed. Event methods
 * called from the bus wiring and mailbox screens check the user's connection mode, read fresh from
 * AccountPreferences on each call, plus whether the mailbox is open, then queue EnsureConnection,
 * Refresh or CloseSession packets on the messages reader. Only the protocol is fixed at
 * construction.
 */
package com.elmelia;

import com.google.inject.Inject;
import com.elmelia.channels.MessagesReader;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.diag.Track;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.MailSettings;
import com.elmelia.providers.SettingsPair;
import com.elmelia.service.NetworkStatus;

/**
 * Responsible for managing the connection of an account.
 * */
public class ConnectionManagement {
	private String _email;
	private boolean _mailboxOpen;
	private NetworkStatus _network;
	private MessagesReader _reader;
	private String _protocol;

	@Inject
	public ConnectionManagement(String email, NetworkStatus network, MessagesReader reader, MailSettings settings) {
		this._email = email;
		this._network = network;
		this._reader = reader;
		// Reads the incoming protocol once; onCheckMailTimer relies on it to treat POP3
		// differently.
		this._protocol = getProtocol(email, settings);
	}

	private String getProtocol(String email, MailSettings settings) {
		SettingsPair loginSettings = settings.getLoginSettings(email);
		return loginSettings.incoming.protocol;
	}

	public void onAccountStarted() {
		if (prefsStayConnected()) {
			ensureConnection();
		}
	}

	public void onNetworkConnected() {
		if (prefsStayConnected() || mailboxOpen()) {
			recoverConnection();
		}
	}

	public void onRecoverConnectionTimer() {
		if (prefsStayConnected() || mailboxOpen()) {
			ensureConnection();
		}
	}

	public void onPrefsChanged() {
		if (prefsStayConnected()) {
			ensureConnection();
		} else if (prefsCloseWhenExitMailbox() && mailboxClosed()) {
			closeSession();
		}
	}

	public void onCheckMailTimer() {
		Track.it("[ConnectionManagement] onCheckMailTimer", "Dev");
		// POP3 is refreshed on every tick; with mode CloseWhenExitMailbox and the mailbox closed
		// it is refreshed and then closed. Other protocols are refreshed only in that same case,
		// right before the session is closed.
		if (pop3Protocol()) {
			refresh();
			if (mailboxClosed() && prefsCloseWhenExitMailbox()) {
				closeSession();
			}
		} else if (mailboxClosed() && prefsCloseWhenExitMailbox()) {
			refresh();
			closeSession();
		}
	}

	public void onExitMailbox() {
		Track.it("[ConnectionManagement] onExitMailbox", "Dev");
		this._mailboxOpen = false;
		if (prefsCloseWhenExitMailbox()) {
			closeSession();
		}
	}

	public void onEnterMailbox() {
		Track.it("[ConnectionManagement] onEnterMailbox", "Dev");
		// The connection is requested before the flag is set, and the packet is only queued, so
		// the flag does not mean the session is up.
		ensureConnection();
		this._mailboxOpen = true;
	}

	private boolean mailboxOpen() {
		return this._mailboxOpen;
	}

	private boolean mailboxClosed() {
		return !this.mailboxOpen();
	}

	private void refresh() {
		Track.it("[ConnectionManagement] Refresh", "SessionController");
		call(new Packet(PacketType.Refresh));
	}

	private void closeSession() {
		call(new Packet(PacketType.CloseSession));
	}

	private void recoverConnection() {
		// Nothing is queued while the network reports down.
		if (!_network.isDown()) {
			ensureConnection();
		}
	}

	private void ensureConnection() {
		call(new Packet(PacketType.EnsureConnection));
	}

	private void call(Packet task) {
		task.email = _email;
		// The packet is queued with the account email and a listener that ignores completion, so
		// callers never learn the result.
		_reader.addTask(task, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet packet) {
			}
		});
	}

	private boolean pop3Protocol() {
		return Protocols.pop3.equals(this._protocol);
	}

	private boolean prefsCloseWhenExitMailbox() {
		return getPrefs().connectionMode == ConnectionManagementMode.CloseWhenExitMailbox;
	}

	private boolean prefsStayConnected() {
		return getPrefs().connectionMode == ConnectionManagementMode.StayConnected;
	}

	private AccountPreferences getPrefs() {
		return AccountPreferences.get(_email);
	}
}
