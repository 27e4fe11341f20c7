/*
 * Change callback for recipient fields, keyed by header names such as the To, Cc, Bcc and Reply-To
 * constants.
 */
package com.elmelia.activity.messagecompose;

public interface RecipientFieldListener {


	public static final String FIELD_BCC = "Bcc";
	public static final String FIELD_CC = "Cc";
	public static final String FIELD_REPLY_TO = "Reply-To";
	public static final String FIELD_TO = "To";

	public void onChanged(String field);

}
