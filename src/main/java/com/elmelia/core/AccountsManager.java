package com.elmelia.core;

import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.activity.ManageAccountsActivity;

/**
 * Opens the accounts screen from anywhere in the app.
 */
public class AccountsManager {
	public void showAccounts() {
		Context context = AppUtils.getContext();
		Intent intent = new Intent(context, ManageAccountsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
