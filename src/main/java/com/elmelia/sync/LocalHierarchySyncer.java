/*
 * Builds the remote children of a path from the MailSession's getFolders3 result, reading one
 * RecipientInfo per folder.
 */
package com.elmelia.sync;

import com.elmelia.MailMessage;
import com.elmelia.RecipientInfo;
import com.elmelia.poc.FolderRecord;
import com.elmelia.second.MailSession;

import java.util.ArrayList;

public class LocalHierarchySyncer extends HierarchySyncer {
	private MailSession folderStore;

	public LocalHierarchySyncer(String folderPath, MailSession folderStore) {
		super(folderPath);
		this.folderStore = folderStore;
	}

	@Override
	protected ArrayList<FolderRecord> listChildren(String path) throws Exception {
		ArrayList<FolderRecord> c = new ArrayList<FolderRecord>();
		// Field mapping: address becomes path, displayName becomes name, isEncrypted becomes
		// canHoldFolders, isSigned becomes canHoldMessages and isVerified becomes hasFolders.
		// Level is left for HierarchySyncer to assign.
		for (RecipientInfo i : folderStore.getFolders3(path, new MailMessage()).recipients) {
			FolderRecord j = new FolderRecord();
			j.email = folderPath;
			j.path = i.address;
			j.name = i.displayName;
			j.canHoldFolders = i.isEncrypted;
			j.canHoldMessages = i.isSigned;
			j.hasFolders = i.isVerified;
			c.add(j);
		}

		return c;
	}
}
