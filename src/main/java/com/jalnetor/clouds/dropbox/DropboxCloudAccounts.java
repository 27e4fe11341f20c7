package com.jalnetor.clouds.dropbox;

import accounts.CloudAccount;
import app.pgp.params.PgpParams;
import com.jalnetor.clouds.CloudPrefs;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.utils.commons.StringListUtils;
import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

/**
 * Dropbox accounts: the tokens plus the account's name, which DropboxApi uses as the mark of an
 * account already moved to the v2 token.
 */
public class DropboxCloudAccounts extends CloudPrefs {

	public DropboxCloudAccounts() {
		super(DropboxConfig.cloudName, 0);
	}

	@Override
	protected String getPreferencesName() {
		return DropboxConfig.preferencesName;
	}

	@Override
	protected CloudAccount readAccount(StringListUtils sopa, String key, String prefStr) {
		List<String> list = sopa.parse(_string(prefStr));
		if (AppUtils.isEmptyList(list)) {
			return null;
		}
		PgpParams a = new PgpParams();
		a.username = prefStr.substring(key.length());
		a.token = list.get(0);
		a.refreshToken = list.size() > 1 ? list.get(1) : null;
		a.name = list.size() > 2 ? list.get(2) : null;
		return a;
	}

	@Override
	public void writeAccount(CloudAccount a) {
		String name = a instanceof PgpParams ? ((PgpParams) a).name : null;
		set(getKey(a), getParser().join(new String[] { a.token, a.refreshToken, name }));
		commit();
	}
}
