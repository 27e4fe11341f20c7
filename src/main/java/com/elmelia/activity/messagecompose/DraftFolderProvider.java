/*
 * Resolves local message folders by type, with shortcuts for the Drafts and Outbox folders. Both
 * models are fetched from the dependency locator when the object is built, so they must already be
 * registered by then.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.google.inject.Inject;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;

public class DraftFolderProvider {
	private DraftMessageRepository draftsModel;
	private LocalFolders folderModel;

	@Inject
	public DraftFolderProvider() {
		draftsModel = DependencyLocator.getInstance3(DraftMessageRepository.class);
		folderModel = DependencyLocator.getInstance3(LocalFolders.class);
	}

	public MessageFolder getDraftsFolder() {
		return getFolder(FolderType.Drafts);
	}

	public MessageFolder getFolder(FolderType folderType) {
		// Looked up on each call rather than cached, so callers always get the folder the model
		// currently returns.
		return folderModel.getFolderByType(folderType);
	}

	public MessageFolder getOutboxFolder() {
		return getFolder(FolderType.Outbox);
	}
}
