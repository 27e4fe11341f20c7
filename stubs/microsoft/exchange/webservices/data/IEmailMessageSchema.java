// Stand-in for the EWS Java library's IEmailMessageSchema: holders that com.jalnetor.ews.Factory fills.
package microsoft.exchange.webservices.data;

public class IEmailMessageSchema {
	public static IPropertyDefinition Subject;
	public static IPropertyDefinition From;
	public static IPropertyDefinition ToRecipients;
	public static IPropertyDefinition CcRecipients;
	public static IPropertyDefinition BccRecipients;
	public static IPropertyDefinition ReplyTo;
	public static IPropertyDefinition DateTimeCreated;
	public static IPropertyDefinition DateTimeReceived;
	public static IPropertyDefinition HasAttachments;
	public static IPropertyDefinition IsRead;
	public static IPropertyDefinition Size;
	public static IPropertyDefinition Importance;
	public static IPropertyDefinition ItemClass;
	public static IPropertyDefinition InternetMessageId;
	public static IPropertyDefinition InReplyTo;
	public static IPropertyDefinition References;
	public static IPropertyDefinition Body;
	public static IPropertyDefinition Attachments;
	public static IPropertyDefinition FlagStatus;
}
