/*
 * Tracks, for one account email, the highest message-list version seen in packets, starting at -1.
 * update accepts a packet only if it is OpenFolder or SyncEvent_MessageListChanged, belongs to
 * that email, has no error, and carries a strictly larger version, so the stored value only grows.
 * equals and checkEquals then compare another packet against the stored version, so callers can
 * discard work tied to an older list.
 */
package com.elmelia;

import com.elmelia.diag.GcTracker;
import com.elmelia.exceptions.ObjectIsGoneException;

public class MessagesListVersionId {
	private int _versionId = -1;
	private String _email;

	public MessagesListVersionId(String email) {
		GcTracker.onCtor(this);

		_email = email;
	}

	public boolean update(Packet packet) {
		if (packet.type != PacketType.OpenFolder && packet.type != PacketType.SyncEvent_MessageListChanged) {
			return false;
		}

		if (!packet.by(_email)) {
			return false;
		}

		if (packet.hasError()) {
			return false;
		}

		int v = getVersionId(packet);

		// Equal versions are rejected too, so true means a real change. For example, with 5
		// stored, a packet with 5 gives false and a packet with 6 gives true.
		if (v <= _versionId) {
			return false;
		}

		_versionId = v;
		return true;
	}

	public int getValue() {
		return _versionId;
	}

	public boolean notEquals(Packet packet) {
		return !equals(packet);
	}

	/**
	 * Unlike update, this ignores packet type and error and checks only the email and the version.
	 */
	public boolean equals(Packet packet) {
		return packet.by(_email) && _versionId == getVersionId(packet);
	}

	public void checkEquals(Packet packet) throws ObjectIsGoneException {
		if (notEquals(packet)) {
			throw new ObjectIsGoneException();
		}
	}

	/**
	 * Protected, so a subclass can take the version from a different packet field.
	 */
	protected int getVersionId(Packet packet) {
		return packet.messagesVersionId;
	}

	public boolean newerThan(int value) {
		return _versionId > value;
	}
}
