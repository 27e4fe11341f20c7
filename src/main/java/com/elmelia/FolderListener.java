/*
 * Callback that receives a mail Folder together with a uidl string.
 */
package com.elmelia;

import javax.mail.Folder;

public interface FolderListener {
	void onFolder(String uidl, Folder folder);
}
