// Stand-in for the EWS Java library's IEmailMessage.
package microsoft.exchange.webservices.data;

import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public interface IEmailMessage extends IItem {
	boolean getIsRead() throws ServiceLocalException;

	void setIsRead(boolean isRead) throws Exception;

	IEmailAddress getFrom() throws ServiceLocalException;

	void setFrom(IEmailAddress from) throws Exception;

	IEmailAddressCollection getToRecipients() throws ServiceLocalException;

	IEmailAddressCollection getCcRecipients() throws ServiceLocalException;

	IEmailAddressCollection getBccRecipients() throws ServiceLocalException;

	IEmailAddressCollection getReplyTo() throws ServiceLocalException;

	String getInternetMessageId() throws ServiceLocalException;

	String getInReplyTo() throws ServiceLocalException;

	void setInReplyTo(String inReplyTo) throws Exception;

	String getReferences() throws ServiceLocalException;

	void setReferences(String references) throws Exception;

	void setSubject(String subject) throws Exception;

	void setBody(IMessageBody body) throws Exception;

	void save(WellKnownFolderName folderName) throws Exception;

	void sendAndSaveCopy() throws Exception;

	void update(ConflictResolutionMode conflictResolutionMode) throws Exception;
}
