// Stand-in for the EWS Java library's ItemSchema.
package microsoft.exchange.webservices.data;

public class ItemSchema {
	public static final PropertyDefinition DateTimeCreated = new PropertyDefinition("DateTimeCreated");
	public static final PropertyDefinition DateTimeReceived = new PropertyDefinition("DateTimeReceived");
	public static final PropertyDefinition ItemClass = new PropertyDefinition("ItemClass");
	public static final PropertyDefinition Subject = new PropertyDefinition("Subject");
	public static final PropertyDefinition HasAttachments = new PropertyDefinition("HasAttachments");
	public static final PropertyDefinition Size = new PropertyDefinition("Size");
	public static final PropertyDefinition Importance = new PropertyDefinition("Importance");
	public static final PropertyDefinition InReplyTo = new PropertyDefinition("InReplyTo");
	public static final PropertyDefinition Body = new PropertyDefinition("Body");
	public static final PropertyDefinition Attachments = new PropertyDefinition("Attachments");
	public static final PropertyDefinition MimeContent = new PropertyDefinition("MimeContent");
}
