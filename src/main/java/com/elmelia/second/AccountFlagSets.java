/*
 * Sorts one account's cached folder options into three sets of folder paths by their isOffline and
 * isSubscribed flags: offline and subscribed, offline only, and subscribed only. Folders with
 * neither flag land in no set, and the sets are filled once, in the constructor reached through
 * forAccount.
 */
package com.elmelia.second;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsCache;

import java.util.HashSet;
import java.util.List;

public class AccountFlagSets {
	/**
	 * Resolved when the class loads and shared by all instances.
	 */
	private static FolderOptionsCache settings = DependencyLocator.getInstance3(FolderOptionsCache.class);

	public HashSet<String> activeIds = new HashSet<String>();
	public HashSet<String> activeFlaggedIds = new HashSet<String>();
	public HashSet<String> inactiveFlaggedIds = new HashSet<String>();

	private AccountFlagSets(String account) {
		List<FolderOptions> folderOptions = settings.getByEmail(account);
		for (FolderOptions x : folderOptions) {
			if (x.isOffline) {
				if (x.isSubscribed) {
					activeFlaggedIds.add(x.path);
				} else {
					activeIds.add(x.path);
				}
			} else {
				if (x.isSubscribed) {
					inactiveFlaggedIds.add(x.path);
				}
			}
		}
	}

	public static AccountFlagSets forAccount(String account) {
		return new AccountFlagSets(account);
	}
}
