package com.jalnetor.clouds;

import android.content.Context;
import android.content.SharedPreferences;

import accounts.CloudAccount;
import app.auth.callbacks.AccountStore;
import com.jalnetor.clouds.utils.commons.StringListCodecImpl;
import com.jalnetor.clouds.utils.commons.StringListUtils;
import com.jalnetor.commons.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cloud's signed-in accounts in its preferences: one entry per account, keyed by the account
 * prefix, the cloud id and the user name, holding the token, the refresh token and the password joined
 * by the list parser.
 */
public abstract class CloudPrefs implements AccountStore {
	private static final String ACCOUNT_PREFIX = "account.";

	private final String track;
	private final int cloudId;
	private SharedPreferences.Editor editor;

	protected CloudPrefs(String track, int cloudId) {
		this.track = track;
		this.cloudId = cloudId;
	}

	protected abstract String getPreferencesName();

	public int getCloudId() {
		return cloudId;
	}

	public String getTrack() {
		return track;
	}

	private SharedPreferences getPreferences() {
		return AppUtils.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
	}

	protected StringListUtils getParser() {
		return new StringListCodecImpl();
	}

	/** Clouds may share one preferences file, so the prefix carries the cloud id. */
	private String getPrefix() {
		return ACCOUNT_PREFIX + cloudId + ".";
	}

	protected String getKey(CloudAccount account) {
		return getPrefix() + account.username;
	}

	protected String _string(String key) {
		return getPreferences().getString(key, null);
	}

	protected void set(String key, String value) {
		if (editor == null) {
			editor = getPreferences().edit();
		}
		editor.putString(key, value);
	}

	protected void remove(String key) {
		if (editor == null) {
			editor = getPreferences().edit();
		}
		editor.remove(key);
	}

	protected void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	/** prefStr is the preference key; the user name follows the key prefix in it. */
	protected CloudAccount readAccount(StringListUtils sopa, String key, String prefStr) {
		List<String> list = sopa.parse(_string(prefStr));
		if (AppUtils.isEmptyList(list)) {
			return null;
		}
		CloudAccount a = new CloudAccount(prefStr.substring(key.length()), list.size() > 2 ? list.get(2) : null);
		a.token = list.get(0);
		a.refreshToken = list.size() > 1 ? list.get(1) : null;
		return a;
	}

	private List<String> getAccountKeys() {
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, ?> e : getPreferences().getAll().entrySet()) {
			if (e.getKey().startsWith(getPrefix())) {
				keys.add(e.getKey());
			}
		}
		return keys;
	}

	@Override
	public List<CloudAccount> readAccounts() {
		StringListUtils parser = getParser();
		List<CloudAccount> list = new ArrayList<CloudAccount>();
		for (String key : getAccountKeys()) {
			CloudAccount a = readAccount(parser, getPrefix(), key);
			if (a != null) {
				list.add(a);
			}
		}
		return list;
	}

	@Override
	public void writeAccount(CloudAccount a) {
		if (a instanceof cloud.CloudAccount) {
			writeAccount((cloud.CloudAccount) a);
			return;
		}
		String s = getParser().join(new String[] { a.token, a.refreshToken, a.password });
		set(getKey(a), s);
		commit();
	}

	/** The form the OneDrive store overrides; stored like any other account. */
	public void writeAccount(cloud.CloudAccount a) {
		set(getKey(a), getParser().join(new String[] { a.token, a.refreshToken, a.password }));
		commit();
	}

	@Override
	public void removeAccount(CloudAccount a) {
		if (a == null) {
			return;
		}
		remove(getKey(a));
		commit();
	}

	@Override
	public void clear() {
		for (String key : getAccountKeys()) {
			remove(key);
		}
		commit();
	}

	/** Rewrites every stored account from the old list format to the new one. */
	public void migrateParser(StringListUtils oldParser, StringListUtils newParser) {
		for (String key : getAccountKeys()) {
			List<String> values = oldParser.parse(_string(key));
			set(key, newParser.joinCollection(values));
		}
		commit();
	}
}
