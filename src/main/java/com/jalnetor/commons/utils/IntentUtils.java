package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store, or on the web when no store app is there.
 */
public class IntentUtils {
	public static void openMarketPage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(web);
		}
	}

	public static void openStoreLink(Context context, String packageName) {
		openMarketPage(context, packageName);
	}

	/**
	 * Shows the message first; OK opens the package's store page.
	 */
	public static void openPackagePage(final Context context, final String packageName, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openMarketPage(context, packageName);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
