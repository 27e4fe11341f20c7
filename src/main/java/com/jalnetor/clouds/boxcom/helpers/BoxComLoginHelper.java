/*
 * Box.com login flow registered under the cloud name, whose dialog hook returns a BoxOAuthLogin
 * built from the given activity and login callback.
 */
package com.jalnetor.clouds.boxcom.helpers;

import android.app.Activity;

import app.auth.callbacks.AccountLoginListener;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.boxcom.login.BoxOAuthLogin;
import com.jalnetor.clouds.login.AbstractLoginDialog;
import com.jalnetor.clouds.login.AbstractLoginFlow;

public class BoxComLoginHelper extends AbstractLoginFlow {

	public BoxComLoginHelper() {
		super(BoxComConfig.cloudName);
	}

	@Override
	protected AbstractLoginDialog createLoginDialog(Activity activity, AccountLoginListener callback) {
		// A new dialog is created on every call.
		return new BoxOAuthLogin(activity, callback);
	}
}
