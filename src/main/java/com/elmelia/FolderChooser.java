package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lets the user pick one account from a list. A null entry stands for all accounts.
 */
public class FolderChooser {
	public static List<CharSequence> toAccountLabels(List<String> emails) {
		List<CharSequence> labels = new ArrayList<CharSequence>();
		for (String email : emails) {
			if (email == null) {
				labels.add(Strings.allAccounts());
			} else {
				labels.add(String.valueOf(AccountHelper.getDisplayName(email)));
			}
		}
		return labels;
	}

	/**
	 * Shows the accounts with current checked; the picked one goes to the listener and the dialog
	 * closes.
	 */
	public static void show(Context context, final List<String> emails, String current, final FolderPickListener listener) {
		List<CharSequence> labels = toAccountLabels(emails);
		int checked = emails.indexOf(current);
		new AlertDialog.Builder(context)
				.setSingleChoiceItems(labels.toArray(new CharSequence[labels.size()]), checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String email = emails.get(which);
						listener.onPick(email);
						listener.onPicked(email);
						listener.onSelected(email);
					}
				})
				.show();
	}

	public static void choose(Context context, List<String> emails, String current, FolderPickListener listener) {
		show(context, emails, current, listener);
	}
}
