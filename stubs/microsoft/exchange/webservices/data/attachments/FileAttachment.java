// Stand-in for the EWS Java library's FileAttachment.
package microsoft.exchange.webservices.data.attachments;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.LocalMailbox;
import microsoft.exchange.webservices.data.ServiceVersionException;

public class FileAttachment implements IFileAttachment {
	private final ExchangeVersion version;
	private final LocalMailbox.AttachmentData data;
	private final String fileName;

	/**
	 * An attachment of an item read from the mailbox.
	 */
	public FileAttachment(ExchangeVersion version, LocalMailbox.AttachmentData data) {
		this.version = version;
		this.data = data;
		this.fileName = null;
	}

	/**
	 * A new attachment whose content is read from fileName when its item is saved.
	 */
	FileAttachment(ExchangeVersion version, String name, String fileName) {
		this.version = version;
		this.data = new LocalMailbox.AttachmentData();
		this.data.name = name;
		this.fileName = fileName;
	}

	@Override
	public String getId() {
		return data.id;
	}

	@Override
	public String getName() {
		return data.name;
	}

	@Override
	public String getContentType() {
		return data.contentType;
	}

	@Override
	public void setContentType(String contentType) {
		data.contentType = contentType;
	}

	@Override
	public String getContentId() {
		return data.contentId;
	}

	@Override
	public void setContentId(String contentId) {
		data.contentId = contentId;
	}

	/**
	 * As on a real server, the size is known from Exchange 2010 on.
	 */
	@Override
	public int getSize() throws ServiceVersionException {
		if (version.ordinal() < ExchangeVersion.Exchange2010.ordinal()) {
			throw new ServiceVersionException("The property Size is valid only for Exchange Exchange2010 or later versions.");
		}
		return data.content == null ? 0 : data.content.length;
	}

	/**
	 * Writes the content to the file fileName.
	 */
	@Override
	public void load(String fileName) throws IOException {
		Files.write(new File(fileName).toPath(), data.content);
	}

	LocalMailbox.AttachmentData toData() throws IOException {
		if (fileName != null) {
			data.content = Files.readAllBytes(new File(fileName).toPath());
		}
		return data;
	}
}
