/*
 * Mailbox row data: email, path, uid and messageId carry FieldLabel names, while flags, sender,
 * subject, body, displayName and folder do not.
 */
package app.render;

import app.reflect.FieldLabel;

public class MailboxEntry {
	public int flags;

	@FieldLabel("email")
	public String email;

	@FieldLabel("path")
	public String path;

	public String sender;

	public String subject;

	public String body;

	public String displayName;

	@FieldLabel("uid")
	public String uid;

	public String folder;

	@FieldLabel("id")
	public int messageId;

}
