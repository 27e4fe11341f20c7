/*
 * Maps account names to mail sessions in a HashMap. Every access synchronizes on the instance, so
 * gets, puts and removals from several threads run one at a time.
 */
package com.elmelia.second;

import java.util.HashMap;

public class SessionMap {
	private HashMap<String, MailSession> sessions = new HashMap<String, MailSession>();

	public synchronized MailSession get(String account) {
		return this.sessions.get(account);
	}

	public synchronized void put(String account, MailSession session) {
		this.sessions.put(account, session);
	}

	public synchronized void remove(String remoteAccount) {
		this.sessions.remove(remoteAccount);
	}
}
