// Stand-in for the EWS Java library's IAttachmentCollection.
package microsoft.exchange.webservices.data.attachments;

public interface IAttachmentCollection {
	IFileAttachment addFileAttachment(String name, String fileName);
}
