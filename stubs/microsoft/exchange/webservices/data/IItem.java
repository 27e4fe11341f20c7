// Stand-in for the EWS Java library's IItem.
package microsoft.exchange.webservices.data;

import java.util.Date;

import microsoft.exchange.webservices.data.attachments.IAttachmentCollection;

public interface IItem {
	IExchangeService getService();

	IItemId getId_2() throws ServiceLocalException;

	String getItemClass() throws ServiceLocalException;

	String getSubject() throws ServiceLocalException;

	Date getDateTimeCreated() throws ServiceLocalException;

	Date getDateTimeReceived() throws ServiceLocalException;

	Importance getImportance() throws ServiceLocalException;

	boolean getHasAttachments() throws ServiceLocalException;

	int getSize() throws ServiceLocalException;

	IMessageBody getBody() throws ServiceLocalException;

	IAttachmentCollection getAttachments() throws ServiceLocalException;

	void load(IPropertySet propertySet) throws Exception;

	Object getExtendedProperty(IPropertyDefinition definition) throws ServiceLocalException;

	void setExtendedProperty(IPropertyDefinition definition, Object value) throws Exception;
}
