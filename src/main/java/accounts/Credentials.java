package accounts;

import android.app.Activity;

import com.jalnetor.clouds.BaseCloud;

import app.auth.callbacks.ErrorListener;

/**
 * What a cloud's login needs: the user's login and password, the activity to show the sign-in
 * on, the cloud (storage) to sign in to, and where to report the outcome.
 */
public class Credentials {
	public String login;
	public String password;
	public Activity activity;
	public BaseCloud cloud;
	public BaseCloud storage;
	public ErrorListener listener;

	public Credentials(String login, String password) {
		this.login = login;
		this.password = password;
	}
}
