// Stand-in for the EWS Java library's IFolder.
package microsoft.exchange.webservices.data.folders;

import microsoft.exchange.webservices.data.DeleteMode;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.ServiceLocalException;

public interface IFolder {
	IFolderId getId_2() throws ServiceLocalException;

	String getDisplayName() throws ServiceLocalException;

	void setDisplayName(String displayName) throws Exception;

	int getChildFolderCount() throws ServiceLocalException;

	int getTotalCount() throws ServiceLocalException;

	IFindItemsResults<IItem> findItems(IItemView view) throws Exception;

	void save(IFolderId parentFolderId) throws Exception;

	void update() throws Exception;

	void delete(DeleteMode deleteMode) throws Exception;
}
