/*
 * Relays a tap on a notification carrying an account email, folder path and message uid. It opens
 * that account's message list, or the start screen when no email is present. The activity finishes
 * without navigating when the account can't be found. It always finishes itself, so it never stays
 * in the back stack.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.di.DependencyContainer;
import com.jalnetor.commons.utils.ServiceLocator;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountStore;

public class NotificationActivity extends Activity {
	/**
	 * These extra keys must match the ones readIntentExtras reads back.
	 */
	public static Intent createIntent(Context context, String email,
			String folder, String uid) {
		Intent intent = new Intent(context, NotificationActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Path", folder);
		intent.putExtra("Name", uid);
		return intent;
	}

	private NotificationExtras extras = new NotificationExtras();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();

		// Drop notifications whose account can no longer be found
		if (extras.email != null) {
			AccountStore accountsLookup = DependencyContainer
					.get(AccountStore.class);
			// Three cases finish without navigating: there are no accounts at all; the email is a
			// special address and only one account exists; or no account matches the email.
			if (accountsLookup.count() == 0) {
				finish();
				return;
			} else if (ServiceLocator.isSpecialAddress(extras.email)
					&& accountsLookup.count() == 1) {
				finish();
				return;
			} else if (accountsLookup.find(extras.email) == null) {
				finish();
				return;
			}
		}

		// A missing email extra means no account context, so the start screen is shown instead.
		if (extras.email != null) {
			Intent intent = MessagesHostActivity.createIntent(this, extras.email,
					extras.path, extras.name, false);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target and clears the
			// activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Intent intent = StartActivity.createIntent(this);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		extras.email = intent.getStringExtra("Email");
		extras.path = intent.getStringExtra("Path");
		extras.name = intent.getStringExtra("Name");
	}
}
