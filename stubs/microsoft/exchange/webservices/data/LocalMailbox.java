// Stand-in for the Exchange server behind the EWS library: one small in-memory mailbox, no network.
package microsoft.exchange.webservices.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

/**
 * Folders holding messages and contacts, the log of item events that subscriptions read, and the
 * one user and password the mailbox accepts. Every call of the EWS stand-in ends here. It starts
 * with its folders only: the caller (a test, or the start command) gives the account, the messages
 * (deliver), the contacts (addContact) and the autodiscover redirect, through get() and reset().
 */
public class LocalMailbox {
	public static final String NOTE = "IPM.Note";
	public static final String CONTACT = "IPM.Contact";

	interface Values {
		Object value(String property);
	}

	interface Listener {
		void onEvent(Event event);
	}

	public static class FolderEntry implements Values {
		public String id;
		public String parentId;
		public String displayName;
		public WellKnownFolderName wellKnownName;

		@Override
		public Object value(String property) {
			return "DisplayName".equals(property) ? displayName : null;
		}
	}

	public static class AttachmentData {
		public String id;
		public String name;
		public String contentType;
		public String contentId;
		public byte[] content;

		AttachmentData copy() {
			AttachmentData a = new AttachmentData();
			a.id = id;
			a.name = name;
			a.contentType = contentType;
			a.contentId = contentId;
			a.content = content;
			return a;
		}
	}

	/**
	 * A message (item class IPM.Note) or a contact (IPM.Contact). Dates are kept the way the
	 * library hands them out: the UTC wall time read as local time.
	 */
	public static class Entry implements Values {
		public String id;
		public String changeKey;
		public String folderId;
		public String itemClass = NOTE;
		public String subject;
		public EmailAddress from;
		public List<EmailAddress> to = new ArrayList<EmailAddress>();
		public List<EmailAddress> cc = new ArrayList<EmailAddress>();
		public List<EmailAddress> bcc = new ArrayList<EmailAddress>();
		public List<EmailAddress> replyTo = new ArrayList<EmailAddress>();
		public Date created;
		public Date received;
		public boolean isRead;
		public Importance importance = Importance.Normal;
		public String messageId;
		public String inReplyTo;
		public String references;
		public BodyType bodyType = BodyType.Text;
		public String body = "";
		public List<AttachmentData> attachments = new ArrayList<AttachmentData>();
		/** The MIME source of a message made from MIME content, else null. */
		public byte[] mime;
		public int size;
		public String displayName;
		public String givenName;
		public String middleName;
		public String surname;
		public String companyName;
		public String jobTitle;
		public String department;
		public Map<EmailAddressKey, EmailAddress> emailAddresses = new EnumMap<EmailAddressKey, EmailAddress>(EmailAddressKey.class);
		/** MAPI properties set by tag, such as the follow-up flag's PR_FLAG_STATUS (0x1090). */
		public Map<Integer, Object> extendedProperties = new HashMap<Integer, Object>();

		public Entry copy() {
			Entry e = new Entry();
			e.id = id;
			e.changeKey = changeKey;
			e.folderId = folderId;
			e.itemClass = itemClass;
			e.subject = subject;
			e.from = from;
			e.to = new ArrayList<EmailAddress>(to);
			e.cc = new ArrayList<EmailAddress>(cc);
			e.bcc = new ArrayList<EmailAddress>(bcc);
			e.replyTo = new ArrayList<EmailAddress>(replyTo);
			e.created = created;
			e.received = received;
			e.isRead = isRead;
			e.importance = importance;
			e.messageId = messageId;
			e.inReplyTo = inReplyTo;
			e.references = references;
			e.bodyType = bodyType;
			e.body = body;
			for (AttachmentData a : attachments) {
				e.attachments.add(a.copy());
			}
			e.mime = mime;
			e.extendedProperties = new HashMap<Integer, Object>(extendedProperties);
			e.size = size;
			e.displayName = displayName;
			e.givenName = givenName;
			e.middleName = middleName;
			e.surname = surname;
			e.companyName = companyName;
			e.jobTitle = jobTitle;
			e.department = department;
			e.emailAddresses = new EnumMap<EmailAddressKey, EmailAddress>(emailAddresses);
			return e;
		}

		@Override
		public Object value(String property) {
			switch (property) {
			case "Subject":
				return subject;
			case "DateTimeCreated":
				return created;
			case "DateTimeReceived":
				return received;
			case "ItemClass":
				return itemClass;
			case "IsRead":
				return isRead;
			case "Size":
				return size;
			case "HasAttachments":
				return !attachments.isEmpty();
			case "InternetMessageId":
				return messageId;
			default:
				return null;
			}
		}
	}

	/**
	 * One line of the event log. For a move, oldItemId and oldFolderId name where the item was.
	 */
	public static class Event {
		public final EventType type;
		public final String itemId;
		public final String folderId;
		public final String oldItemId;
		public final String oldFolderId;

		Event(EventType type, String itemId, String folderId, String oldItemId, String oldFolderId) {
			this.type = type;
			this.itemId = itemId;
			this.folderId = folderId;
			this.oldItemId = oldItemId;
			this.oldFolderId = oldFolderId;
		}

		boolean concerns(Collection<String> folderIds) {
			return folderIds.contains(folderId) || (oldFolderId != null && folderIds.contains(oldFolderId));
		}
	}

	private static LocalMailbox current = new LocalMailbox();

	public static synchronized LocalMailbox get() {
		return current;
	}

	/**
	 * Replaces the mailbox with a fresh one: its folders, no account and no content.
	 */
	public static synchronized LocalMailbox reset() {
		current = new LocalMailbox();
		return current;
	}

	private String email;
	private String password;
	private String autodiscoverRedirect;
	private int lastId;
	private final List<FolderEntry> folders = new ArrayList<FolderEntry>();
	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<Event> events = new ArrayList<Event>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public LocalMailbox() {
		String root = addFolder(null, "Top of Information Store", WellKnownFolderName.MsgFolderRoot).id;
		addFolder(root, "Inbox", WellKnownFolderName.Inbox);
		addFolder(root, "Drafts", WellKnownFolderName.Drafts);
		addFolder(root, "Sent Items", WellKnownFolderName.SentItems);
		addFolder(root, "Deleted Items", WellKnownFolderName.DeletedItems);
		addFolder(root, "Outbox", WellKnownFolderName.Outbox);
		addFolder(root, "Junk Email", WellKnownFolderName.JunkEmail);
		addFolder(root, "Contacts", WellKnownFolderName.Contacts);
	}

	// account
	//////////

	public synchronized void setAccount(String email, String password) {
		this.email = email;
		this.password = password;
	}

	public synchronized String getEmail() {
		return email;
	}

	/**
	 * The URL that autodiscover answers for the account's address as a redirect; null answers
	 * with no redirect.
	 */
	public synchronized void setAutodiscoverRedirect(String url) {
		this.autodiscoverRedirect = url;
	}

	public synchronized String getAutodiscoverRedirect() {
		return autodiscoverRedirect;
	}

	/**
	 * The user is the account's address or the part before its '@'; case does not matter there.
	 * Without an account nobody is accepted.
	 */
	public synchronized boolean accepts(String user, String password) {
		if (user == null || email == null || !this.password.equals(password)) {
			return false;
		}
		int at = email.indexOf('@');
		String localPart = at < 0 ? email : email.substring(0, at);
		return user.equalsIgnoreCase(email) || user.equalsIgnoreCase(localPart);
	}

	/**
	 * The mailbox answers only at this machine: the URL's host must resolve (through DNS or a
	 * hosts file, e.g. -Djdk.net.hosts.file) to a loopback or local interface address, as
	 * "127.0.0.1" or "localhost" do. Any other host refuses the connection.
	 */
	public static void reach(URI url) throws IOException {
		InetAddress address = InetAddress.getByName(url.getHost());
		if (!address.isLoopbackAddress() && !address.isAnyLocalAddress() && NetworkInterface.getByInetAddress(address) == null) {
			int port = url.getPort() != -1 ? url.getPort() : "http".equalsIgnoreCase(url.getScheme()) ? 80 : 443;
			throw new my.apache.http.conn.HttpHostConnectException(new ConnectException("Connection refused"), new org.apache.http.HttpHost(url.getHost(), port, url.getScheme()), address);
		}
	}

	// folders
	//////////

	private FolderEntry addFolder(String parentId, String displayName, WellKnownFolderName wellKnownName) {
		FolderEntry f = new FolderEntry();
		f.id = "AQMkFolder" + (++lastId);
		f.parentId = parentId;
		f.displayName = displayName;
		f.wellKnownName = wellKnownName;
		folders.add(f);
		return f;
	}

	public synchronized FolderEntry folder(WellKnownFolderName name) {
		for (FolderEntry f : folders) {
			if (f.wellKnownName == name) {
				return f;
			}
		}
		return null;
	}

	public synchronized List<FolderEntry> childFolders(String parentId) {
		List<FolderEntry> r = new ArrayList<FolderEntry>();
		for (FolderEntry f : folders) {
			if (parentId.equals(f.parentId)) {
				r.add(f);
			}
		}
		return r;
	}

	public synchronized FolderEntry resolveFolder(FolderId folderId) throws ServiceResponseException {
		if (folderId.getMailbox() != null && !folderId.getMailbox().getAddress().equalsIgnoreCase(email)) {
			throw new ServiceResponseException(ServiceError.ErrorNonExistentMailbox, String.format("No mailbox with such SMTP address: %s", folderId.getMailbox().getAddress()));
		}
		for (FolderEntry f : folders) {
			if (folderId.getUniqueId() != null ? folderId.getUniqueId().equals(f.id) : f.wellKnownName == folderId.getFolderName()) {
				return f;
			}
		}
		throw new ServiceResponseException(ServiceError.ErrorFolderNotFound, "The specified folder could not be found in the store.");
	}

	public synchronized FolderEntry createFolder(String parentId, String displayName) {
		return addFolder(parentId, displayName, null);
	}

	public synchronized void renameFolder(String folderId, String displayName) throws ServiceResponseException {
		resolveFolder(new FolderId(folderId)).displayName = displayName;
	}

	/**
	 * Takes the folder with its subfolders and items away, or moves it under Deleted Items.
	 */
	public synchronized void deleteFolder(String folderId, DeleteMode deleteMode) throws ServiceResponseException {
		FolderEntry f = resolveFolder(new FolderId(folderId));
		if (deleteMode == DeleteMode.MoveToDeletedItems) {
			f.parentId = folder(WellKnownFolderName.DeletedItems).id;
			return;
		}
		for (FolderEntry child : childFolders(f.id)) {
			deleteFolder(child.id, DeleteMode.HardDelete);
		}
		for (Entry e : items(f.id)) {
			remove(e.id);
		}
		folders.remove(f);
	}

	// items
	////////

	/**
	 * Copies of the folder's items, newest first (by creation; the later stored first on a tie).
	 */
	public synchronized List<Entry> items(String folderId) {
		List<Entry> r = new ArrayList<Entry>();
		for (Entry e : entries) {
			if (e.folderId.equals(folderId)) {
				r.add(0, e.copy());
			}
		}
		Collections.sort(r, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				return b.created.compareTo(a.created);
			}
		});
		return r;
	}

	public synchronized List<Entry> items(WellKnownFolderName name) {
		return items(folder(name).id);
	}

	private Entry find(String itemId) {
		for (Entry e : entries) {
			if (e.id.equals(itemId)) {
				return e;
			}
		}
		return null;
	}

	public synchronized Entry load(String itemId) throws ServiceResponseException {
		return stored(itemId).copy();
	}

	private Entry stored(String itemId) throws ServiceResponseException {
		Entry e = find(itemId);
		if (e == null) {
			throw new ServiceResponseException(ServiceError.ErrorItemNotFound, "The specified object was not found in the store.");
		}
		return e;
	}

	/**
	 * Stores a copy of the new item in the folder and returns the stored state.
	 */
	public synchronized Entry create(Entry item, String folderId) throws MessagingException {
		Entry e = item.copy();
		e.id = "AAMkItem" + (++lastId);
		e.changeKey = "CQAAAB" + lastId;
		e.folderId = folderId;
		if (e.created == null) {
			e.created = serverTime(new Date());
		}
		if (e.received == null) {
			e.received = e.created;
		}
		for (int i = 0; i < e.attachments.size(); i++) {
			e.attachments.get(i).id = e.id + "-" + (i + 1);
		}
		e.size = mimeOf(e).length;
		entries.add(e);
		log(new Event(EventType.Created, e.id, folderId, null, null));
		return e.copy();
	}

	/**
	 * Writes the item's new state over the stored one; it gets a new change key.
	 */
	public synchronized Entry update(Entry item) throws ServiceResponseException {
		Entry e = stored(item.id);
		Entry n = item.copy();
		n.folderId = e.folderId;
		n.changeKey = "CQAAAB" + (++lastId);
		entries.set(entries.indexOf(e), n);
		log(new Event(EventType.Modified, n.id, n.folderId, null, null));
		return n.copy();
	}

	/**
	 * As on the server, a moved item gets a new id, which is returned.
	 */
	public synchronized String move(String itemId, String folderId) throws ServiceResponseException {
		Entry e = stored(itemId);
		String oldFolderId = e.folderId;
		e.id = "AAMkItem" + (++lastId);
		e.changeKey = "CQAAAB" + lastId;
		e.folderId = folderId;
		for (int i = 0; i < e.attachments.size(); i++) {
			e.attachments.get(i).id = e.id + "-" + (i + 1);
		}
		log(new Event(EventType.Moved, e.id, folderId, itemId, oldFolderId));
		return e.id;
	}

	/**
	 * MoveToDeletedItems moves the item to Deleted Items, unless it is there already; every other
	 * mode takes it away.
	 */
	public synchronized void delete(String itemId, DeleteMode deleteMode) throws ServiceResponseException {
		Entry e = stored(itemId);
		String deletedItems = folder(WellKnownFolderName.DeletedItems).id;
		if (deleteMode == DeleteMode.MoveToDeletedItems && !e.folderId.equals(deletedItems)) {
			move(itemId, deletedItems);
		} else {
			remove(itemId);
		}
	}

	private void remove(String itemId) {
		Entry e = find(itemId);
		entries.remove(e);
		log(new Event(EventType.Deleted, e.id, e.folderId, null, null));
	}

	/**
	 * Sends the message: a saved draft moves to Sent Items, an unsaved message is stored there.
	 * A copy reaches the Inbox when the account itself is among the recipients.
	 */
	public synchronized Entry send(Entry message) throws MessagingException, ServiceResponseException {
		String sentItems = folder(WellKnownFolderName.SentItems).id;
		Entry e = message.copy();
		e.isRead = true;
		if (e.from == null) {
			e.from = new EmailAddress(null, email);
		}
		if (e.id != null) {
			update(e);
			e = load(move(e.id, sentItems));
		} else {
			e = create(e, sentItems);
		}
		List<EmailAddress> recipients = new ArrayList<EmailAddress>(e.to);
		recipients.addAll(e.cc);
		recipients.addAll(e.bcc);
		for (EmailAddress a : recipients) {
			if (email.equalsIgnoreCase(a.getAddress())) {
				Entry copy = e.copy();
				copy.isRead = false;
				copy.created = null;
				copy.received = null;
				Entry delivered = create(copy, folder(WellKnownFolderName.Inbox).id);
				log(new Event(EventType.NewMail, delivered.id, delivered.folderId, null, null));
				break;
			}
		}
		return e;
	}

	/**
	 * A new unread message in the Inbox, to the account.
	 */
	public synchronized Entry deliver(EmailAddress from, String subject, String text) {
		Entry e = new Entry();
		e.from = from;
		e.to.add(new EmailAddress(null, email));
		e.subject = subject;
		e.body = text;
		e.messageId = "<" + (lastId + 1) + "." + System.currentTimeMillis() + "@localhost>";
		try {
			e = create(e, folder(WellKnownFolderName.Inbox).id);
		} catch (MessagingException ex) {
			throw new IllegalStateException(ex);
		}
		log(new Event(EventType.NewMail, e.id, e.folderId, null, null));
		return e;
	}

	public synchronized Entry addContact(String givenName, String surname, String address) {
		Entry e = new Entry();
		e.itemClass = CONTACT;
		e.givenName = givenName;
		e.surname = surname;
		e.displayName = givenName + " " + surname;
		e.subject = e.displayName;
		e.emailAddresses.put(EmailAddressKey.EmailAddress1, new EmailAddress(e.displayName, address));
		try {
			return create(e, folder(WellKnownFolderName.Contacts).id);
		} catch (MessagingException ex) {
			throw new IllegalStateException(ex);
		}
	}

	// events
	/////////

	private void log(Event event) {
		events.add(event);
		for (Listener listener : listeners) {
			listener.onEvent(event);
		}
	}

	public synchronized int eventCount() {
		return events.size();
	}

	/**
	 * Adds to out up to max events from position from on that concern the folders and types, and
	 * returns the position after the last event read.
	 */
	synchronized int readEvents(int from, Collection<String> folderIds, Collection<EventType> types, int max, List<Event> out) {
		int i = from;
		while (i < events.size() && out.size() < max) {
			Event event = events.get(i++);
			if (types.contains(event.type) && event.concerns(folderIds)) {
				out.add(event);
			}
		}
		return i;
	}

	void addListener(Listener listener) {
		listeners.add(listener);
	}

	void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	// MIME
	///////

	/**
	 * The server's clock as the library reports it: the UTC wall time read as local time.
	 */
	static Date serverTime(Date date) {
		return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
	}

	/**
	 * The MIME source, or one written from the fields for an item made field by field.
	 */
	static byte[] mimeOf(Entry e) throws MessagingException {
		if (e.mime != null) {
			return e.mime;
		}
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		if (e.from != null) {
			m.setFrom(toAddress(e.from));
		}
		m.setRecipients(Message.RecipientType.TO, toAddresses(e.to));
		m.setRecipients(Message.RecipientType.CC, toAddresses(e.cc));
		m.setReplyTo(toAddresses(e.replyTo));
		m.setSubject(e.subject, "utf-8");
		if (e.created != null) {
			m.setSentDate(new Date(e.created.getTime() + TimeZone.getDefault().getOffset(e.created.getTime())));
		}
		if (e.inReplyTo != null) {
			m.setHeader("In-Reply-To", e.inReplyTo);
		}
		if (e.references != null) {
			m.setHeader("References", e.references);
		}
		String subtype = e.bodyType == BodyType.HTML ? "html" : "plain";
		if (e.attachments.isEmpty()) {
			m.setText(e.body, "utf-8", subtype);
		} else {
			MimeMultipart multipart = new MimeMultipart("mixed");
			MimeBodyPart text = new MimeBodyPart();
			text.setText(e.body, "utf-8", subtype);
			multipart.addBodyPart(text);
			for (AttachmentData a : e.attachments) {
				MimeBodyPart part = new MimeBodyPart();
				String type = a.contentType != null ? a.contentType : "application/octet-stream";
				part.setDataHandler(new DataHandler(new ByteArrayDataSource(a.content, type)));
				part.setFileName(a.name);
				if (a.contentId != null) {
					part.setContentID("<" + a.contentId + ">");
				}
				multipart.addBodyPart(part);
			}
			m.setContent(multipart);
		}
		m.saveChanges();
		if (e.messageId != null) {
			m.setHeader("Message-ID", e.messageId);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			m.writeTo(out);
		} catch (IOException ex) {
			throw new MessagingException(ex.getMessage(), ex);
		}
		return out.toByteArray();
	}

	/**
	 * Fills the message fields of e from MIME source, which e keeps.
	 */
	static void readMime(Entry e, byte[] mime) throws MessagingException, IOException {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mime));
		e.mime = mime;
		e.subject = m.getSubject();
		Address[] from = m.getFrom();
		e.from = from == null ? null : toEmailAddress(from[0]);
		e.to = toEmailAddresses(m.getRecipients(Message.RecipientType.TO));
		e.cc = toEmailAddresses(m.getRecipients(Message.RecipientType.CC));
		e.bcc = toEmailAddresses(m.getRecipients(Message.RecipientType.BCC));
		e.replyTo = m.getHeader("Reply-To") == null ? new ArrayList<EmailAddress>() : toEmailAddresses(m.getReplyTo());
		e.messageId = m.getMessageID();
		e.inReplyTo = m.getHeader("In-Reply-To", " ");
		e.references = m.getHeader("References", " ");
		String importance = m.getHeader("Importance", null);
		if ("high".equalsIgnoreCase(importance)) {
			e.importance = Importance.High;
		} else if ("low".equalsIgnoreCase(importance)) {
			e.importance = Importance.Low;
		}
		e.body = "";
		e.bodyType = BodyType.Text;
		e.attachments = new ArrayList<AttachmentData>();
		readPart(e, m);
	}

	private static void readPart(Entry e, Part p) throws MessagingException, IOException {
		if (p.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) p.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				readPart(e, multipart.getBodyPart(i));
			}
			return;
		}
		boolean inline = !Part.ATTACHMENT.equalsIgnoreCase(p.getDisposition()) && p.getFileName() == null;
		if (inline && p.isMimeType("text/html")) {
			e.bodyType = BodyType.HTML;
			e.body = (String) p.getContent();
			return;
		}
		if (inline && p.isMimeType("text/plain") && e.body.isEmpty()) {
			e.body = (String) p.getContent();
			return;
		}
		AttachmentData a = new AttachmentData();
		a.name = p.getFileName();
		a.contentType = p.getContentType().split(";")[0].trim().toLowerCase();
		String[] contentId = p.getHeader("Content-ID");
		if (contentId != null) {
			a.contentId = contentId[0].replace("<", "").replace(">", "");
		}
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		a.content = out.toByteArray();
		e.attachments.add(a);
	}

	private static InternetAddress toAddress(EmailAddress a) throws MessagingException {
		try {
			return new InternetAddress(a.getAddress(), a.getName(), "utf-8");
		} catch (IOException ex) {
			throw new MessagingException(ex.getMessage(), ex);
		}
	}

	private static InternetAddress[] toAddresses(List<EmailAddress> list) throws MessagingException {
		if (list.isEmpty()) {
			return null;
		}
		InternetAddress[] r = new InternetAddress[list.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = toAddress(list.get(i));
		}
		return r;
	}

	private static EmailAddress toEmailAddress(Address a) {
		if (a instanceof InternetAddress) {
			InternetAddress ia = (InternetAddress) a;
			return new EmailAddress(ia.getPersonal(), ia.getAddress());
		}
		return new EmailAddress(null, a.toString());
	}

	private static List<EmailAddress> toEmailAddresses(Address[] addresses) {
		List<EmailAddress> r = new ArrayList<EmailAddress>();
		if (addresses != null) {
			for (Address a : addresses) {
				r.add(toEmailAddress(a));
			}
		}
		return r;
	}
}
