/*
 * Callback that receives an email, a folder path, message states and a flag.
 */
package com.elmelia;

import java.util.List;

public interface FolderMessagesListener {
	void onFoldersSelected(String email, String path, List<MessageState> markAsSeen, boolean hardCodeFolder);
}
