/*
 * Launch entry that shows no screen of its own. It routes to the EULA screen, the default account,
 * the first account or the no-accounts screen, and finishes itself on every path. The default
 * account is skipped when the intent's Force extra is true.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.hooks.ActivityHooks;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.ThemeHelper;
import com.elmelia.Strings;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;
import com.elmelia.lock.LockController;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class StartActivity extends MdActivity {

	static class LaunchOptions {
		public boolean forceOpen = false;
	}

	private LaunchOptions options = new LaunchOptions();

	public static Intent createIntent(Context context) {
		return new Intent(context, StartActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the window and layout are built with it.
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		readIntentExtras();
		ActivityHooks.installFor(this);
		DependencyLocator.getInstance3(LockController.class).unlock2(this, savedInstanceState);

		// An unaccepted EULA takes precedence over every other route, and no account is opened.
		if (!isEulaAccepted()) {
			EulaActivity.start(this);
			finish();
			return;
		}

		if (!options.forceOpen) {
			String account = DependencyLocator.getInstance3(DefaultAccountManager.class).getDefaultAccount();
			if (account != null) {
				openAccount(account);
				finish();
				return;
			}
		}

		List<String> accounts = AccountHelper.getEmailList();
		if (AndroidUtils.isEmptyList(accounts)) {
			NoAccountsActivity.start(this);
		} else {
			// With several accounts, the first one in the returned list is opened.
			openAccount(AndroidUtils.firstOrNull(accounts));
		}
		finish();
	}

	private boolean isEulaAccepted() {
		return Preferences.getCopy().isEulaAccepted();
	}

	/**
	 * Marks the mailbox as entered, then opens its message list with a fixed folder identifier
	 * string and the inbox label.
	 */
	private void openAccount(String account) {
		AppUtils.onEnterMailbox(account);
		MessagesHostActivity.openDefaultAccount(this, account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.inbox());
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// When the extra is missing, the default false is kept.
		options.forceOpen = intent.getBooleanExtra("Force", options.forceOpen);
	}

	public static void start(Context context) {
		AndroidUtils.startActivityOf(context, StartActivity.class);
	}

}
