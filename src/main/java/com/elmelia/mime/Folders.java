package com.elmelia.mime;

import com.elmelia.filter.Filter2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.LocalFolders;
import com.elmelia.utils.AppUtils;

/**
 * Questions about a folder path asked by the message view.
 */
public class Folders {
	/**
	 * The device folder a POP3 account's junk goes to: the local Sent folder, the one
	 * FolderUtils.isSentFolder tells.
	 */
	public static final String JUNK_FOLDER = LocalFolders.getSentFolderId();

	/**
	 * Local and special folders exist only on the device, so there is no server copy to fetch.
	 */
	public static boolean isVirtual(String path) {
		return FolderUtils.isLocalOrSpecialFolder(path);
	}

	/**
	 * True when the folder's list is narrowed by a non-empty filter.
	 */
	public static boolean isFiltered(String email, String path, boolean onlineMode) {
		Filter2 params = AppUtils.getFilterFor(email, path);
		return params != null && params.filter != null && !params.filter.isEmpty();
	}
}
