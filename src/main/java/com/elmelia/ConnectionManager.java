package com.elmelia;

import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;

import java.util.HashMap;

/**
 * The IMAP connections of one account, shared by name ("inbox", "secondary", a folder url...).
 * Each getConnection is paired with a release; a connection closes when its last user releases it.
 */
public class ConnectionManager {
	private final AccountModel account;
	private final ProviderSettings settings;
	private final HashMap<String, MailConnection> connections = new HashMap<String, MailConnection>();

	public ConnectionManager(AccountModel account, ProviderSettings settings) {
		this.account = account;
		this.settings = settings;
	}

	public synchronized MailConnection getConnection(String key) {
		MailConnection connection = connections.get(key);
		if (connection == null) {
			connection = new MailConnection(key, account, settings);
			connections.put(key, connection);
		}
		connection.users++;
		return connection;
	}

	public synchronized void releaseConnection(MailConnection connection) {
		if (connection == null) {
			return;
		}
		connection.users--;
		if (connection.users > 0) {
			return;
		}
		connections.remove(connection.key);
		connection.close();
	}

	public void release(MailConnection connection) {
		releaseConnection(connection);
	}

	/**
	 * The connection of that name, without taking a use of it.
	 */
	public synchronized MailConnection getStore(String key) {
		MailConnection connection = connections.get(key);
		if (connection == null) {
			connection = getConnection(key);
		}
		return connection;
	}

	public synchronized void closeAll() {
		for (MailConnection connection : connections.values()) {
			connection.close();
		}
		connections.clear();
	}
}
