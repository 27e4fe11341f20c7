/*
 * Wraps an activity together with a login view and three strings. The latch has a count of one, so
 * a single countDown releases every thread waiting on it.
 */
package app.ui;

import android.app.Activity;

import auth.LoginView;

import java.util.concurrent.CountDownLatch;

public class ActivityHolder {

	public final Activity activity;
	public final CountDownLatch latch = new CountDownLatch(1);

	public LoginView loginView;

	public String secondText;
	public String firstText;
	public String thirdText;

	public ActivityHolder(Activity activity) {
		this.activity = activity;
	}
}
