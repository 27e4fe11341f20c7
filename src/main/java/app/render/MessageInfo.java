/*
 * Message data whose constructor creates an empty RenderItems, so attachments is non-null on every
 * new instance.
 */
package app.render;

import app.reflect.FieldLabel;

public class MessageInfo {

	public MessageInfo() {
		attachments = new RenderItems();
	}

	@FieldLabel("email")
	public String email;

	@FieldLabel("path")
	public String path;

	@FieldLabel("rendered")
	public boolean rendered;

	public String subject;
	public RenderItems attachments;

}
