/*
 * Runs an interactive OneDrive sign-in. login saves the credentials, builds a client from the API
 * key and the storage callback, and shows a dialog carrying a JavaScript handler; it returns null
 * straight away. The result comes later through the auth listener, which posts work to the UI
 * thread. On a connected status it builds and saves an account; on failure it reports an error.
 * Either way it then clears the per-login fields. closeDialog and the dismiss listener work
 * together so that _dialog is null once the dialog is gone.
 */
package com.jalnetor.clouds.onedrive.helpers;

import android.app.Dialog;
import android.content.DialogInterface;

import app.auth.callbacks.LoginDataListener;

import cloud.CloudAccount;
import cloud.Credentials;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.login.LoginHelper2;
import com.jalnetor.clouds.login.WebCloudJavaScriptHandler;
import com.jalnetor.clouds.onedrive.OneDriveCloudStorage;
import com.jalnetor.clouds.onedrive.config.OneDriveConstants;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveCloudAccount;
import com.jalnetor.clouds.onedrive.entity.OneDriveJavaScriptEntity;
import com.jalnetor.clouds.onedrive.interfaces.BaseOneDriveAuthListener;
import com.jalnetor.clouds.onedrive.interfaces.OneDriveEventsListener;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.microsoft.live.b0_2;

import java.util.Set;

public class OneDriveLoginer extends LoginHelper2 {
	public OneDriveLoginer() {
		super(OneDriveKeys.Track);
	}

	/**
	 * Per-login state is set in login and set back to null by the auth listener's clear() after
	 * either outcome.
	 */
	private Credentials _loginData;
	private OneDriveEventsListener _callback;
	private b0_2 _client;
	private Dialog _dialog;

	private void closeDialog() {
		if (_dialog == null)
			return;
		_dialog.dismiss();
		_dialog = null;
	}

	@Override
	protected String getUserAgent() {
		return OneDriveKeys.UserAgent;
	}

	private final LoginDataListener onGetLoginDataListener = new LoginDataListener() {
		@Override
		public void onGetLoginData(String login, String password) {
			// Calls that arrive after the login state has been cleared are ignored.
			if (_loginData == null)
				return;
			_loginData.login = login;
			_loginData.password = null;
		}
	};
	private final DialogInterface.OnDismissListener onDismissLoginDialogListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			_dialog = null;
		}
	};

	/**
	 * The account is built only for CONNECTED: cookies come from the storage callback and the
	 * token from the session. It is saved on the storage before the dialog is closed. onSuccess
	 * fires only after the dialog is closed, and any other status closes the dialog without
	 * telling the listener.
	 */
	private void onOneDriveAuthComplete(LiveStatus status, LiveConnectSession session) {
		OneDriveCloudAccount account = null;
		if (status == LiveStatus.CONNECTED) {
			// Load info.
			Set<String> cookies = _callback.onConnect(_client, session);
			account = new OneDriveCloudAccount(_loginData.login, _loginData.password);
			account.cookies = cookies;
			account.token = session.i();
			
			_loginData.storage.setAccount(account);
		}
		closeDialog();
		if (account != null)
			_loginData.listener.onSuccess(account);
	}

	private void onOneDriveAuthError(LiveAuthException e) {
		closeDialog();
		// An "access_denied" error counts as a user cancel. The dialog still closes, but no error
		// is reported.
		boolean userCanceled = AppUtils.equal(e.getError(), "access_denied");
		if (!userCanceled)
			_loginData.listener.onError(e, _loginData.activity);
	}

	private LiveAuthListener _authListener = new BaseOneDriveAuthListener() {
		@Override
		protected void onAuthCompleteInternal(final LiveStatus status, final LiveConnectSession session,
				Object userState) {
			// The handler runs in try/finally so that clear() resets the login fields even if the
			// completion code throws.
			_loginData.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						onOneDriveAuthComplete(status, session);
					} finally {
						clear();
					}
				}
			});
		}

		@Override
		protected void onAuthErrorInternal(final LiveAuthException e) {
			// Returns early when no login is in progress; otherwise the error is handled on the UI
			// thread.
			if (_loginData == null)
				return;
			_loginData.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						onOneDriveAuthError(e);
					} finally {
						clear();
					}
				}
			});
		}

		private void clear() {
			_loginData = null;
			_callback = null;
			_client = null;
		}
	};

	/**
	 * The base login runs first, then the per-login state is stored. The null return means the
	 * caller gets the account only through the listener's onSuccess.
	 */
	@Override
	public CloudAccount login(Credentials loginData) throws CloudException {
		super.login(loginData);
		_loginData = loginData;
		_callback = ((OneDriveCloudStorage) loginData.storage).getCallback();
		_client = new b0_2(loginData.activity, OneDriveKeys.ApiKey, _callback);
		// Make.
		OneDriveJavaScriptEntity entity = new OneDriveJavaScriptEntity();
		entity.name = "Android";
		entity.object = new WebCloudJavaScriptHandler(onGetLoginDataListener);
		entity.js = OneDriveUtils.getLoginJs();
		// Show.
		_dialog = _client.m(loginData.activity, OneDriveConstants.SCOPES, _authListener, entity);
		// The dismiss listener sets _dialog to null, so a later closeDialog does not dismiss the
		// dialog a second time.
		_dialog.setOnDismissListener(onDismissLoginDialogListener);
		return null;
	}
}
