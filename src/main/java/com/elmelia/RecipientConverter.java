/*
 * Builds RecipientInfo entries from FolderRecord rows, copying the folder's three flags, path and
 * description into recipient fields. The root folder gets a localized display name; every other
 * folder keeps its own name.
 */
package com.elmelia;

import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.FolderRecord;

import java.util.List;

public class RecipientConverter {
	public static RecipientInfo convert(FolderRecord folder) {
		RecipientInfo recipient = new RecipientInfo();

		// The capability flags map positionally: canHoldFolders, canHoldMessages and hasFolders go
		// to isEncrypted, isSigned and isVerified.
		recipient.isEncrypted = folder.canHoldFolders;
		recipient.isSigned = folder.canHoldMessages;
		recipient.isVerified = folder.hasFolders;

		if (FolderUtils.isRootFolder(folder.path)) {
			recipient.displayName = Strings.rootFolderName();
		} else {
			recipient.displayName = folder.name;
		}
		recipient.address = folder.path;
		recipient.key = folder.description;
		return recipient;
	}

	public static RecipientInfo[] convertAll(List<FolderRecord> folders) {
		int size = folders.size();
		// The output array keeps the list's order and length, and an empty list gives an empty
		// array.
		RecipientInfo[] recipients = new RecipientInfo[size];
		for (int n = 0; n < size; ++n) {
			FolderRecord f = folders.get(n);
			recipients[n] = convert(f);
		}
		return recipients;
	}
}
