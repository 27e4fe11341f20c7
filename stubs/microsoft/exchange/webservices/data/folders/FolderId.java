// Stand-in for the EWS Java library's FolderId.
package microsoft.exchange.webservices.data.folders;

import microsoft.exchange.webservices.data.Mailbox;

public class FolderId implements IFolderId {
	private final String uniqueId;
	private final WellKnownFolderName folderName;
	private final Mailbox mailbox;

	public FolderId(String uniqueId) {
		this.uniqueId = uniqueId;
		this.folderName = null;
		this.mailbox = null;
	}

	public FolderId(WellKnownFolderName folderName) {
		this(folderName, null);
	}

	public FolderId(WellKnownFolderName folderName, Mailbox mailbox) {
		this.uniqueId = null;
		this.folderName = folderName;
		this.mailbox = mailbox;
	}

	/**
	 * Null for an id given by well-known name.
	 */
	@Override
	public String getUniqueId() {
		return uniqueId;
	}

	public WellKnownFolderName getFolderName() {
		return folderName;
	}

	public Mailbox getMailbox() {
		return mailbox;
	}
}
