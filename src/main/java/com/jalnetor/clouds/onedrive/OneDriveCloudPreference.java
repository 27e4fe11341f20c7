/*
 * Turns OneDrive accounts into single preference strings and back. writeAccount joins the token
 * and the comma-joined cookies with the shared parser, stores the result under the account's key
 * and commits it. readAccount undoes this and rebuilds an account from the stored token and cookie
 * set.
 */
package com.jalnetor.clouds.onedrive;

import cloud.CloudAccount;

import com.jalnetor.clouds.CloudPrefs;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveCloudAccount;
import com.jalnetor.clouds.utils.commons.StringListUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class OneDriveCloudPreference extends CloudPrefs {
	public OneDriveCloudPreference() {
		super(OneDriveKeys.Track, 3);
	}

	@Override
	protected String getPreferencesName() {
		return OneDriveKeys.PreferenceName;
	}

	@Override
	protected CloudAccount readAccount(StringListUtils sopa, String key, String prefStr) {
		List<String> list = sopa.parse(_string(prefStr));
		if (AppUtils.isEmptyList(list))
			return null;
		// Parse.
		String nick = prefStr.substring(key.length());
		String token = list.get(0);
		String cookies = list.get(1);
		// Create account.
		OneDriveCloudAccount a = new OneDriveCloudAccount(nick, null);
		a.token = token;
		// A stored cookie string "a,b" becomes the set {a, b}, so duplicate cookies collapse into
		// one.
		a.cookies = AppUtils.setOf(StringUtils.split(cookies, ","));
		return a;
	}

	@Override
	public void writeAccount(CloudAccount a) {
		OneDriveCloudAccount _a = AppUtils.castUnchecked(a);
		StringListUtils sopa = getParser();
		String cookies = StringUtils.join(_a.cookies, ",");
		String s = sopa.join(new String[] { _a.token, cookies });
		set(getKey(a), s);
		commit();
	}
}
