/*
 * Holds the settings used to build an alert dialog.
 */
package com.jalnetor.internal.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class AlertDialogHolder {

	public static class AlertDialogParams {
		/**
		 * Only the context is set here; the other fields stay null until assigned.
		 */
		public AlertDialogParams(Context context) {
			this.context = context;
		}

		public Context context;
		public CharSequence title;
		public CharSequence message;
		public DialogInterface.OnClickListener listener;
		public ListAdapter adapter;
	}

}
