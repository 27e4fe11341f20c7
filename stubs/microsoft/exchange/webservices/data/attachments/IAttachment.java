// Stand-in for the EWS Java library's IAttachment.
package microsoft.exchange.webservices.data.attachments;

import microsoft.exchange.webservices.data.ServiceVersionException;

public interface IAttachment {
	String getId();

	String getName();

	String getContentType();

	String getContentId();

	int getSize() throws ServiceVersionException;
}
