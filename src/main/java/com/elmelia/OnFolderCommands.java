package com.elmelia;

import java.util.List;

/**
 * Receives the commands ("Delete", "Move", "SetSeen", "SetFlag", "Cancel") sent for the messages
 * of one account, folder and thread grouping.
 */
public interface OnFolderCommands {
	void onCommands(String email, String path, List<MessageState> commands, boolean groupByThread);
}
