package com.elmelia;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.second.SessionManager;

/**
 * Sync requests on behalf of offline commands.
 */
public class SyncSession {
	/**
	 * A move that could not be carried out leaves its messages in the source folder; that folder is
	 * synced again so they show there.
	 */
	public static void cancelMove(String email, String sourcePath) {
		DependencyLocator.getInstance3(SessionManager.class).refreshFolderThen(email, sourcePath, null);
	}
}
