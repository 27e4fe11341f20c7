package com.jalnetor.clouds.gdrive;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import accounts.CloudAccount;
import app.auth.callbacks.AccountStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Drive's signed-in accounts, kept in the "gdrive" preferences as one JSON list of user
 * name and tokens.
 */
public class GDriveCloudType implements AccountStore {
	private static final String KEY = "accounts";

	private SharedPreferences getPreferences() {
		return AppUtils.getContext().getSharedPreferences("gdrive", Context.MODE_PRIVATE);
	}

	private void save(List<CloudAccount> accounts) {
		JSONArray array = new JSONArray();
		try {
			for (CloudAccount a : accounts) {
				JSONObject o = new JSONObject();
				o.put("username", a.username);
				o.put("token", a.token);
				o.put("refreshToken", a.refreshToken);
				array.put(o);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		getPreferences().edit().putString(KEY, array.toString()).commit();
	}

	@Override
	public void clear() {
		getPreferences().edit().remove(KEY).commit();
	}

	@Override
	public List<CloudAccount> readAccounts() {
		List<CloudAccount> list = new ArrayList<CloudAccount>();
		String s = getPreferences().getString(KEY, null);
		if (s == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(s);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				CloudAccount a = new CloudAccount();
				a.username = o.optString("username", null);
				a.token = o.optString("token", null);
				a.refreshToken = o.optString("refreshToken", null);
				list.add(a);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	@Override
	public void removeAccount(CloudAccount cloudAccount) {
		List<CloudAccount> list = readAccounts();
		List<CloudAccount> kept = new ArrayList<CloudAccount>();
		for (CloudAccount a : list) {
			if (!StringUtils.equalsIgnoreCase(a.username, cloudAccount.username)) {
				kept.add(a);
			}
		}
		save(kept);
	}

	@Override
	public void writeAccount(CloudAccount cloudAccount) {
		removeAccount(cloudAccount);
		List<CloudAccount> list = readAccounts();
		list.add(cloudAccount);
		save(list);
	}
}
