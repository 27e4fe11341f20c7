package com.elmelia.models;

/**
 * A sender identity: an address with its personal name, reply-to and automatic cc/bcc, and the
 * key of the SMTP settings it sends through. Stored in the identities table; id is -1 until
 * saved.
 */
public class Identity extends com.jalnetor.database.repository.Record {
	public String email;
	public String address;
	public String name;
	public String personalName;
	public String replyTo;
	public String autoCc;
	public String autoBcc;
	public int smtpSettingsKey;
	/**
	 * Email of the account whose SMTP settings are reused, if any.
	 */
	public String accountToReuse;
}
