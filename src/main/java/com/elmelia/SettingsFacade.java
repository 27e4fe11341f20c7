/*
 * Static helpers that pass offline, setting and folder-change notifications to whatever listener
 * AppUtils.getListener returns for each interface.
 */
package com.elmelia;

import com.elmelia.offlinesession.ValueCallback2;
import com.elmelia.second.FolderListener;
import com.elmelia.utils.AppUtils;

public class SettingsFacade {
	public static void notifyOffline(PairKey value) {
		AppUtils.getListener(ValueCallback2.class).onValue(value);
	}

	public static void notifyChanged(String name, String value) {
		AppUtils.getListener(SettingChangeListener.class).onChanged(name, value);
	}

	public static void notifyFolderChange(String accountName, String folderName) {
		AppUtils.getListener(FolderListener.class).onChange(accountName, folderName);
	}
}
