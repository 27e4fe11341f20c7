package com.elmelia;

import android.view.View;

/**
 * Two-step delete for list rows: the remove control shows the confirmation block in its place;
 * confirm runs the action, cancel puts the remove control back. Binding resets the row, so a
 * reused row starts without the confirmation showing.
 */
public class DeleteConfirmationHelper {

	public static void bind(final View remove, View confirm, View cancel, final View confirmation, final Runnable action) {
		showConfirmation(remove, confirmation, false);

		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmation(remove, confirmation, true);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmation(remove, confirmation, false);
				action.run();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmation(remove, confirmation, false);
			}
		});
	}

	public static void bindConfirmation(View remove, View confirm, View cancel, View confirmation, Runnable action) {
		bind(remove, confirm, cancel, confirmation, action);
	}

	private static void showConfirmation(View remove, View confirmation, boolean show) {
		remove.setVisibility(show ? View.GONE : View.VISIBLE);
		confirmation.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
