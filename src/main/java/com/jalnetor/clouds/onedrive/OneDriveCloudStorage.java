package com.jalnetor.clouds.onedrive;

import android.webkit.CookieManager;

import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveCloudAccount;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.helpers.OneDriveHelpersGetter;
import com.jalnetor.clouds.onedrive.interfaces.OneDriveEventsListener;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.b0_2;

import java.util.HashSet;
import java.util.Set;

/**
 * OneDrive through the Live Connect REST API, signed in with the Live web sign-in.
 */
public class OneDriveCloudStorage extends BaseCloud {
	private static final String LOGIN_URL = "https://login.live.com";

	public OneDriveCloudStorage() {
		super(new OneDriveCloudPreference(), OneDriveKeys.Track);
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		return new OneDriveHelpersGetter(new OneDriveEntity(this));
	}

	@Override
	public boolean isWebLogin() {
		return true;
	}

	@Override
	public String getUserAgent() {
		return OneDriveKeys.UserAgent;
	}

	private OneDriveCloudAccount getOneDriveAccount() {
		return AppUtils.castUnchecked(getAccount());
	}

	/** What the sign-in reports to: the account's cookies and token kept with the account. */
	public OneDriveEventsListener getCallback() {
		return new OneDriveEventsListener() {
			@Override
			public Set<String> onConnect(b0_2 client, LiveConnectSession session) {
				Set<String> cookies = new HashSet<String>();
				String all = CookieManager.getInstance().getCookie(LOGIN_URL);
				if (all != null) {
					for (String cookie : StringUtils.split(all, ";")) {
						cookies.add(cookie.trim());
					}
				}
				return cookies;
			}

			@Override
			public void removeAccountFromPrefs() {
				_prefs.removeAccount(getAccount());
			}

			@Override
			public void addCookies(Set<String> cookies) {
				OneDriveCloudAccount account = getOneDriveAccount();
				if (account.cookies == null) {
					account.cookies = new HashSet<String>();
				}
				account.cookies.addAll(cookies);
				_prefs.writeAccount(account);
			}

			@Override
			public Set<String> getAccountCookies() {
				return getOneDriveAccount().cookies;
			}

			@Override
			public void refreshToken(String token) {
				OneDriveCloudAccount account = getOneDriveAccount();
				account.token = token;
				_prefs.writeAccount(account);
			}
		};
	}
}
