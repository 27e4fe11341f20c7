// Stand-in for the EWS Java library's IFileAttachment.
package microsoft.exchange.webservices.data.attachments;

public interface IFileAttachment extends IAttachment {
	void setContentType(String contentType);

	void setContentId(String contentId);

	void load(String fileName) throws Exception;
}
