// Stand-in for the EWS Java library's Folder, a folder of the local mailbox.
package microsoft.exchange.webservices.data.folders;

import microsoft.exchange.webservices.data.DeleteMode;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.LocalMailbox;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class Folder implements IFolder {
	private final ExchangeService service;
	private String id;
	private String displayName;
	private int childFolderCount;
	private int totalCount;

	public Folder(ExchangeService service) {
		this.service = service;
	}

	/**
	 * The counts are those of the moment the folder is read, as the server reports them.
	 */
	public Folder(ExchangeService service, LocalMailbox mailbox, LocalMailbox.FolderEntry entry) {
		this.service = service;
		synchronized (mailbox) {
			id = entry.id;
			displayName = entry.displayName;
			childFolderCount = mailbox.childFolders(entry.id).size();
			totalCount = mailbox.items(entry.id).size();
		}
	}

	public static Folder bind(ExchangeService service, WellKnownFolderName name) throws Exception {
		return bind(service, new FolderId(name));
	}

	public static Folder bind(ExchangeService service, FolderId id) throws Exception {
		LocalMailbox mailbox = service.connect("GetFolder");
		return new Folder(service, mailbox, mailbox.resolveFolder(id));
	}

	@Override
	public FolderId getId_2() throws ServiceLocalException {
		if (id == null) {
			throw new ServiceLocalException("This service object doesn't have an ID.");
		}
		return new FolderId(id);
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public int getChildFolderCount() {
		return childFolderCount;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public IFindItemsResults<IItem> findItems(IItemView view) throws Exception {
		return service.findItems2(getId_2(), view);
	}

	@Override
	public void save(IFolderId parentFolderId) throws Exception {
		if (id != null) {
			throw new ServiceLocalException("This operation can't be performed because this service object already has an ID. To update this service object, use the Update() method instead.");
		}
		LocalMailbox mailbox = service.connect("CreateFolder");
		id = mailbox.createFolder(mailbox.resolveFolder((FolderId) parentFolderId).id, displayName).id;
	}

	@Override
	public void update() throws Exception {
		service.connect("UpdateFolder").renameFolder(getId_2().getUniqueId(), displayName);
	}

	@Override
	public void delete(DeleteMode deleteMode) throws Exception {
		service.connect("DeleteFolder").deleteFolder(getId_2().getUniqueId(), deleteMode);
		id = null;
	}
}
