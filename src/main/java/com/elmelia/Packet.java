/*
 * General-purpose message object: a PacketType tag plus many optional public fields, where each
 * use fills only the fields it needs. Every constructor stamps the creation time. A non-null
 * exception marks failure, and hasError and hasNoError check it. by compares the packet's email
 * with an account email, ignoring case, and MessagesListVersionId and SessionId use it to filter
 * packets by account.
 */
package com.elmelia;

import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Msg;
import com.elmelia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Message;

public class Packet {
	public PacketType type;
	public Exception exception;

	public OnTaskCompleteListener callback;

	public String path;
	public String targetPath;
	public String trashPath;

	public int sessionId;

	public int msgno;
	public Msg msg;
	public String uid;
	public String[] uids;
	public String protocol;
	public String email;

	public String newName;
	public String name;

	public String contentPathX;
	public boolean isRawDownload;
	/**
	 * These are boxed Booleans, so null can mean "not set", which differs from false.
	 */
	public Boolean isFlagged;
	public Boolean isSeen;
	public Boolean isDeleted;
	public Boolean hasAttachment;
	public int size;

	public Address from;
	public Address to[];
	public Address cc[];
	public Date date;
	public String subject;

	public SnapshotFolder[] folders;
	public SnapshotFolder folder;

	public boolean isOpen;
	public boolean shouldRefresh;

	public Date timestamp;

	public int index;
	public ArrayList<Packet> array;
	public int messagesCount;
	/**
	 * MessagesListVersionId reads this value to decide whether a packet carries a newer
	 * message-list version.
	 */
	public int messagesVersionId;

    public Packet notification;

    public Message contentMessage;
    public Message message;

	/**
	 * The no-argument constructor is called by the others through this(), so every packet gets
	 * GcTracker registration and a timestamp.
	 */
	public Packet() {
		GcTracker.onCtor(this);
		
		timestamp = DateUtils.now();
	}

	public Packet(PacketType type) {
		this();
		this.type = type;
	}

	public Packet(PacketType type, Exception e) {
		this();
		this.type = type;
		exception = e;
	}

	public boolean hasNoError() {
		return exception == null;
	}

	public boolean hasError() {
		return exception != null;
	}

	public boolean by(String email) {
		// The call is made on the argument, so a null account email throws NullPointerException,
		// while a null packet email simply gives false.
		return email.equalsIgnoreCase(this.email);
	}
}
