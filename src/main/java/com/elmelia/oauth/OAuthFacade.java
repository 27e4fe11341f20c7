package com.elmelia.oauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Starts the OAuth login screen for one kind of login (cloud storage or mail account) and gives the
 * handler that stores what the login brings. The facade id travels to the screen under
 * "OAuthFacadeId" so that it finds this facade again.
 */
public abstract class OAuthFacade extends OAuthFlow {
	private final int id;

	public OAuthFacade(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public abstract OAuthHandler getHandler();

	public abstract void doLaunch(Activity activity, Bundle extras, int requestCode);

	@Override
	public void start(Activity activity, Bundle extras, int requestCode) {
		Bundle b = extras == null ? new Bundle() : new Bundle(extras);
		b.putInt("OAuthFacadeId", id);
		doLaunch(activity, b, requestCode);
	}

	public void startAuthorization(Activity activity, Bundle extras, int requestCode) {
		start(activity, extras, requestCode);
	}

	public void startAccountSetup(Activity activity, Bundle extras, int requestCode) {
		start(activity, extras, requestCode);
	}

	public void authorize(Activity activity, Bundle extras, int requestCode) {
		start(activity, extras, requestCode);
	}

	public void addAccount(Activity activity, Bundle extras, int requestCode) {
		start(activity, extras, requestCode);
	}
}
