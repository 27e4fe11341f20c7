// Stand-in for the EWS Java library's AttachmentCollection.
package microsoft.exchange.webservices.data.attachments;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.LocalMailbox;

public class AttachmentCollection implements IAttachmentCollection, Iterable<FileAttachment> {
	private final ExchangeVersion version;
	private final List<FileAttachment> attachments = new ArrayList<FileAttachment>();

	public AttachmentCollection(ExchangeVersion version, List<LocalMailbox.AttachmentData> data) {
		this.version = version;
		for (LocalMailbox.AttachmentData d : data) {
			attachments.add(new FileAttachment(version, d));
		}
	}

	@Override
	public FileAttachment addFileAttachment(String name, String fileName) {
		FileAttachment attachment = new FileAttachment(version, name, fileName);
		attachments.add(attachment);
		return attachment;
	}

	/**
	 * The attachments as the mailbox stores them; files of new ones are read now.
	 */
	public List<LocalMailbox.AttachmentData> toData() throws IOException {
		List<LocalMailbox.AttachmentData> data = new ArrayList<LocalMailbox.AttachmentData>();
		for (FileAttachment attachment : attachments) {
			data.add(attachment.toData());
		}
		return data;
	}

	@Override
	public Iterator<FileAttachment> iterator() {
		return attachments.iterator();
	}
}
