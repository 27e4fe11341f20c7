/*
 * Builds the list of account names a picker offers and shows that list as a single-choice dialog.
 * The list given to show must be the same one the labels were built from, because a clicked row
 * index is looked up in it. The chosen entry, which can be null, goes to the callback.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ArrayHelper;
import com.jalnetor.commons.utils.ThemeUtils;

import java.util.List;

public class AccountChooserDialog {
	public static List<CharSequence> toDisplayLabels(List<String> accountNames) {
		return AccountHelper.getDisplayLabels(accountNames);
	}

	public static List<String> buildAccountList(boolean includeNullValue, boolean includeCombinedInbox) {
		List<String> list = AccountHelper.getEmailList();

		if (includeNullValue) {
			// With this entry at index 0, choosing the first row passes null to the callback.
			list.add(0, null);
		}

		if (includeCombinedInbox) {
			// This marker is appended after the real accounts, so it is always the last row.
			list.add("combined-inbox@");
		}

		return list;
	}

	public static void show(Context context, final List<String> accounts, String selectedAccountName, final TextCallback callback) {
		context = ThemeUtils.wrapWithDialogTheme(context);
		CharSequence[] items = ArrayHelper.toArray(CharSequence.class, toDisplayLabels(accounts));
		// indexOf returns -1 when the name is not in the list, which leaves no row checked.
		int defaultItem = accounts.indexOf(selectedAccountName);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Localizer.selectAccountTitle());
		builder.setSingleChoiceItems(items, defaultItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which is a row index into the same list the labels came from.
				String accountName = accounts.get(which);
				callback.onText(accountName);
			}
		});
		builder.create().show();
	}
}
