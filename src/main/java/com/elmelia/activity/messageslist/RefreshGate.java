/*
 * Decides when a refresh callback runs. fire calls callback.run() directly, so setCallback must
 * come before any call that fires. begin fires only while the gate is active. configure fires when
 * its active argument is true and only afterwards stores operation as the active flag.
 * finishLoading always fires, and for an IMAP filter while active it also sets needsUpdate.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ProtocolNames;

public class RefreshGate {
	public boolean showing;
	public boolean needsUpdate;
	private boolean active;
	private String filter;

	private Runnable callback;

	private boolean pendingRun;

	private void fire() {
		pendingRun = true;
		callback.run();
	}

	private void prepare() {
	}

	private boolean isActive() {
		return active;
	}

	private boolean hasFilter() {
		if (ProtocolNames.isImap(filter)) {
			return true;
		} else {
			return false;
		}
	}

	public void finishLoading() {
		if (true
			&& hasFilter()
			&& isActive()) {
			needsUpdate = true;
		}

		fire();
	}

	public void reload() {
		begin();
	}

	/**
	 * Clears both flags and, if any fire happened since the last reset, fires once more, then
	 * leaves pendingRun false.
	 */
	public void reset() {
		showing = false;
		needsUpdate = false;

		if (pendingRun) {
			fire();
			pendingRun = false;
		}
	}

	public void begin() {
		showing = true;
		prepare();

		if (isActive()) {
			fire();
		}
	}

	/**
	 * The fire happens before active is updated, so a begin call afterwards uses the new operation
	 * value.
	 */
	public void configure(boolean active, String path, boolean operation, String filter) {
		this.filter = filter;

		if (active) {
			showing = true;
			fire();
		}

		this.active = operation;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}
}
