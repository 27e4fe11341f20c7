package com.jalnetor.clouds.dropbox.helpers;

import android.app.Activity;

import app.auth.callbacks.AccountLoginListener;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.dropbox.login.DropboxOAuthLogin;
import com.jalnetor.clouds.login.AbstractLoginDialog;
import com.jalnetor.clouds.login.AbstractLoginFlow;

public class DropboxLoginHelper extends AbstractLoginFlow {

	public DropboxLoginHelper() {
		super(DropboxConfig.cloudName);
	}

	@Override
	protected AbstractLoginDialog createLoginDialog(Activity activity, AccountLoginListener callback) {
		return new DropboxOAuthLogin(activity, callback);
	}
}
