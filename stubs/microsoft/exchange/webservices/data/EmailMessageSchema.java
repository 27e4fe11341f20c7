// Stand-in for the EWS Java library's EmailMessageSchema.
package microsoft.exchange.webservices.data;

public class EmailMessageSchema {
	public static final PropertyDefinition From = new PropertyDefinition("From");
	public static final PropertyDefinition ToRecipients = new PropertyDefinition("ToRecipients");
	public static final PropertyDefinition CcRecipients = new PropertyDefinition("CcRecipients");
	public static final PropertyDefinition BccRecipients = new PropertyDefinition("BccRecipients");
	public static final PropertyDefinition ReplyTo = new PropertyDefinition("ReplyTo");
	public static final PropertyDefinition IsRead = new PropertyDefinition("IsRead");
	public static final PropertyDefinition InternetMessageId = new PropertyDefinition("InternetMessageId");
	public static final PropertyDefinition References = new PropertyDefinition("References");
}
