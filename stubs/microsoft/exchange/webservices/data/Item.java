// Stand-in for the EWS Java library's Item.
package microsoft.exchange.webservices.data;

import java.util.Date;

import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.attachments.AttachmentCollection;

/**
 * The state of one item of the local mailbox as last read, with the changes not yet saved.
 */
public class Item implements IItem {
	final ExchangeService service;
	LocalMailbox.Entry entry;
	private AttachmentCollection attachments;

	Item(ExchangeService service, LocalMailbox.Entry entry) {
		this.service = service;
		this.entry = entry;
	}

	public static Item bind(ExchangeService service, ItemId id, PropertySet propertySet) throws Exception {
		return of(service, service.connect("GetItem").load(id.getUniqueId()));
	}

	static Item of(ExchangeService service, LocalMailbox.Entry entry) {
		if (LocalMailbox.CONTACT.equals(entry.itemClass)) {
			return new Contact(service, entry);
		}
		return new EmailMessage(service, entry);
	}

	@Override
	public ExchangeService getService() {
		return service;
	}

	@Override
	public ItemId getId_2() throws ServiceLocalException {
		if (entry.id == null) {
			throw new ServiceLocalException("This service object doesn't have an ID.");
		}
		return new ItemId(entry.id, entry.changeKey);
	}

	@Override
	public String getItemClass() {
		return entry.itemClass;
	}

	@Override
	public String getSubject() {
		return entry.subject;
	}

	public void setSubject(String subject) {
		entry.subject = subject;
	}

	@Override
	public Date getDateTimeCreated() {
		return entry.created;
	}

	@Override
	public Date getDateTimeReceived() {
		return entry.received;
	}

	@Override
	public Importance getImportance() {
		return entry.importance;
	}

	@Override
	public boolean getHasAttachments() {
		return !entry.attachments.isEmpty();
	}

	@Override
	public int getSize() {
		return entry.size;
	}

	@Override
	public MessageBody getBody() {
		return new MessageBody(entry.bodyType, entry.body);
	}

	public void setBody(IMessageBody body) {
		MessageBody b = (MessageBody) body;
		entry.bodyType = b.getBodyType();
		entry.body = MessageBody.getStringFromMessageBody(b);
	}

	@Override
	public AttachmentCollection getAttachments() {
		if (attachments == null) {
			attachments = new AttachmentCollection(service.getRequestedServerVersion(), entry.attachments);
		}
		return attachments;
	}

	public MimeContent getMimeContent() throws ServiceLocalException {
		try {
			return new MimeContent("UTF-8", LocalMailbox.mimeOf(entry));
		} catch (MessagingException e) {
			throw new ServiceLocalException(e.getMessage(), e);
		}
	}

	public void setMimeContent(MimeContent mimeContent) throws Exception {
		LocalMailbox.readMime(entry, mimeContent.getContent());
		attachments = null;
	}

	/**
	 * The value of the extended property, or null when the item does not have it.
	 */
	@Override
	public Object getExtendedProperty(IPropertyDefinition definition) {
		return entry.extendedProperties.get(((ExtendedPropertyDefinition) definition).getTag());
	}

	@Override
	public void setExtendedProperty(IPropertyDefinition definition, Object value) {
		entry.extendedProperties.put(((ExtendedPropertyDefinition) definition).getTag(), value);
	}

	/**
	 * Reads the item again from the mailbox; unsaved changes are dropped.
	 */
	@Override
	public void load(IPropertySet propertySet) throws Exception {
		entry = service.connect("GetItem").load(getId_2().getUniqueId());
		attachments = null;
	}

	public void update(ConflictResolutionMode conflictResolutionMode) throws Exception {
		LocalMailbox mailbox = service.connect("UpdateItem");
		entry = mailbox.update(pending());
	}

	/**
	 * The item as it is to be stored, attachment files read.
	 */
	LocalMailbox.Entry pending() throws Exception {
		LocalMailbox.Entry e = entry.copy();
		if (attachments != null) {
			e.attachments = attachments.toData();
		}
		attachments = null;
		return e;
	}
}
