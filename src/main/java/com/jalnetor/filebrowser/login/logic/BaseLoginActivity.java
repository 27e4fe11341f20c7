/*
 * Shows the cloud login form for a ViewState passed in through ActivityStateManager, and returns
 * RESULT_OK to the caller when the login succeeds. launch or launchForResult attaches the state to
 * the intent, and onCreate restores it. The login button copies the email and password into the
 * state's profile and runs LoginTask, whose callback sets the result and finishes. Back discards
 * the stored state, and saving instance state hands the activity to ActivityStateManager.save.
 */
package com.jalnetor.filebrowser.login.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.loginui.LoginViewHolder;
import app.loginui.Profile;
import app.loginui.ViewState;
import callbacks.IndexResolver;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.utils.ActivityStateManager;
import com.jalnetor.filebrowser.utils.UiMessages;
import com.jalnetor.pub.commons.utils.StringUtils;

public class BaseLoginActivity extends MyActivity {

	/**
	 * The class the launch intent targets; reassigning it makes launch and launchForResult start
	 * another activity class with the same state handoff.
	 */
	public static Class<?> activityClass = BaseLoginActivity.class;

	private ViewState loginSession;
	private LoginViewHolder loginViews;

	public static void launch(ViewState task) {
		launchForResult(task, -1);
	}

	public static void launchForResult(ViewState task, int requestCode) {
		Intent intent = new Intent(task.activity, activityClass);
		ActivityStateManager.getInstance().attach(intent, task);
		// -1 means no result is wanted, so plain startActivity is used and the caller gets nothing
		// back.
		if (requestCode == -1) {
			task.activity.startActivity(intent);
		} else {
			task.activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginSession = (ViewState) ActivityStateManager.getInstance().restore(this);

		// Canceled is the default result, and only the login callback switches it to RESULT_OK.
		// Without restored state there is nothing to log in with, so the screen closes at once.
		setResult(Activity.RESULT_CANCELED);
		if (loginSession == null) {
			finish();
			return;
		}
		setContentView(R.layout.fbrowse_cloud_login);

		loginViews = new LoginViewHolder(this);

		bindLoginButton();
	}

	private void bindLoginButton() {
		loginViews.loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginClicked(BaseLoginActivity.this);
			}
		});
	}

	static void onLoginClicked(BaseLoginActivity self) {
		self.doLogin();
	}

	private void doLogin() {
		String email = loginViews.emailField.getText().toString();
		String password = loginViews.passwordField.getText().toString();

		if (!StringUtils.isNullOrEmpty(email) && !StringUtils.isNullOrEmpty(password)) {
			// Until now this holds the activity that launched the login screen. LoginTask shows
			// its progress dialog on it and posts its outcome through it, so it must point here.
			loginSession.activity = this;
			if (loginSession.profile == null)
				loginSession.profile = new Profile();
			loginSession.profile.name = email;
			loginSession.profile.password = password;

			new LoginTask(loginSession).execute(new IndexResolver() {
				@Override
				public int getIndex(Object result) {
					// Runs only on success, because LoginTask calls it with null after a
					// non-exception result. An exception leaves the result canceled and the screen
					// open.
					setResult(Activity.RESULT_OK);
					finish();
					return 0;
				}
			});

		} else {
			UiMessages.showMessage(R.string.fbrowse_clouds_email_pwd_not_be_blank);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back removes the attached state before finishing so it is not restored later, and the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStateManager.getInstance().discard(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ActivityStateManager.getInstance().save(this);
	}
}
