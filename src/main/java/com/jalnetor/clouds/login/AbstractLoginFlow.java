package com.jalnetor.clouds.login;

import android.app.Activity;

import accounts.CloudAccount;
import accounts.Credentials;
import app.auth.callbacks.AccountLoginListener;
import com.jalnetor.clouds.exceptions.CloudException;

/**
 * A login run in the cloud's own sign-in dialog. login returns null at once; the signed-in
 * account is set on the cloud and reported to the credentials' listener when the dialog ends.
 */
public abstract class AbstractLoginFlow extends LoginHelper {

	protected AbstractLoginFlow(String cloudName) {
		super(cloudName);
	}

	protected abstract AbstractLoginDialog createLoginDialog(Activity activity, AccountLoginListener callback);

	@Override
	public CloudAccount login(final Credentials credentials) throws CloudException {
		final Activity activity = credentials.activity;
		final AccountLoginListener callback = new AccountLoginListener() {
			@Override
			public void onAccountLoaded(CloudAccount account) {
				if (credentials.cloud != null) {
					credentials.cloud.setAccount(account);
				}
				credentials.listener.onSuccess(account);
			}

			@Override
			public void onCancel() {
				track("Login canceled");
			}

			@Override
			public void onFailure(Exception exception) {
				credentials.listener.onError(exception, activity);
			}
		};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createLoginDialog(activity, callback).show();
			}
		});
		return null;
	}
}
