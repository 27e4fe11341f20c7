package com.jalnetor.clouds.login;

import android.webkit.JavascriptInterface;

import app.auth.callbacks.LoginDataListener;

/**
 * The object a login page's script calls to hand over the login name and password typed there.
 */
public class WebCloudJavaScriptHandler {
	private final LoginDataListener listener;

	public WebCloudJavaScriptHandler(LoginDataListener listener) {
		this.listener = listener;
	}

	@JavascriptInterface
	public void onLoginData(String login, String password) {
		listener.onGetLoginData(login, password);
	}
}
