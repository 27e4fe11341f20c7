// Stand-in for the EWS Java library's EmailMessage.
package microsoft.exchange.webservices.data;

import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class EmailMessage extends Item implements IEmailMessage {
	public EmailMessage(ExchangeService service) {
		super(service, new LocalMailbox.Entry());
	}

	EmailMessage(ExchangeService service, LocalMailbox.Entry entry) {
		super(service, entry);
	}

	public static EmailMessage bind(ExchangeService service, ItemId id, PropertySet propertySet) throws Exception {
		Item item = Item.bind(service, id, propertySet);
		if (!(item instanceof EmailMessage)) {
			throw new ServiceLocalException(String.format("The item type returned by the service (%s) isn't compatible with the requested item type (EmailMessage).", item.getClass().getSimpleName()));
		}
		return (EmailMessage) item;
	}

	@Override
	public boolean getIsRead() {
		return entry.isRead;
	}

	@Override
	public void setIsRead(boolean isRead) {
		entry.isRead = isRead;
	}

	@Override
	public EmailAddress getFrom() {
		return entry.from;
	}

	@Override
	public void setFrom(IEmailAddress from) {
		entry.from = (EmailAddress) from;
	}

	@Override
	public EmailAddressCollection getToRecipients() {
		return new EmailAddressCollection(entry.to);
	}

	@Override
	public EmailAddressCollection getCcRecipients() {
		return new EmailAddressCollection(entry.cc);
	}

	@Override
	public EmailAddressCollection getBccRecipients() {
		return new EmailAddressCollection(entry.bcc);
	}

	@Override
	public EmailAddressCollection getReplyTo() {
		return new EmailAddressCollection(entry.replyTo);
	}

	@Override
	public String getInternetMessageId() {
		return entry.messageId;
	}

	@Override
	public String getInReplyTo() {
		return entry.inReplyTo;
	}

	@Override
	public void setInReplyTo(String inReplyTo) {
		entry.inReplyTo = inReplyTo;
	}

	@Override
	public String getReferences() {
		return entry.references;
	}

	@Override
	public void setReferences(String references) {
		entry.references = references;
	}

	/**
	 * Stores the new message in the folder.
	 */
	@Override
	public void save(WellKnownFolderName folderName) throws Exception {
		if (entry.id != null) {
			throw new ServiceLocalException("This operation can't be performed because this service object already has an ID. To update this service object, use the Update() method instead.");
		}
		LocalMailbox mailbox = service.connect("CreateItem");
		entry = mailbox.create(pending(), mailbox.folder(folderName).id);
	}

	/**
	 * Sends the message; the copy is kept in Sent Items.
	 */
	@Override
	public void sendAndSaveCopy() throws Exception {
		LocalMailbox mailbox = service.connect("SendItem");
		entry = mailbox.send(pending());
	}
}
