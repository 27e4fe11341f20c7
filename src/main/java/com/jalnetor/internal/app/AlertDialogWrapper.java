/*
 * Builds a themed AlertDialog whose content is a fixed-height ListView inside a LinearLayout. Item
 * clicks dismiss the dialog and pass the clicked position to the listener given at construction.
 * The setters configure the builder, so they take effect only before the first show. show creates
 * the dialog once and reuses it afterwards.
 */
package com.jalnetor.internal.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnetor.commons.utils.ThemeUtils;

public class AlertDialogWrapper {
	Adapter adapter;

	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private DialogInterface.OnClickListener listener;
	private ListView listView;

	public AlertDialogWrapper(Context context, DialogInterface.OnClickListener listener) {
		this.listener = listener;
		setupViews(context);
	}

	private void setupViews(Context context) {
		// The themed context is used for both the builder and the views, so the list matches the
		// dialog style.
		context = ThemeUtils.wrapWithDialogTheme(context);
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		// A Cancel button with no listener just dismisses; setNegativeButton replaces it with one
		// that does.
		builder.setNegativeButton("Cancel", null);
		listView = new ListView(context);
		// The list height is fixed at 400 pixels. The wrapper's 50-pixel width is ignored by the
		// builder, and the list fills the wrapper.
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 400));
		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(new LinearLayout.LayoutParams(50, 400));
		linear.setPadding(1, 1, 1, 1);
		linear.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		listView.setBackgroundColor(0xfff0f0f0);
		builder.setView(linear);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is null until show runs, so the dismiss is guarded.
				if (getDialog(AlertDialogWrapper.this) != null)
					getDialog(AlertDialogWrapper.this).dismiss();
				// The clicked position is passed as the which argument, after dismissing.
				getListener(AlertDialogWrapper.this).onClick(getDialog(AlertDialogWrapper.this), position);
			}
		});
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		builder.setNegativeButton("Cancel", listener);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		builder.setOnCancelListener(listener);
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton("OK", listener);
	}

	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	/**
	 * Creates the dialog on the first call only, so builder changes after that are not applied.
	 */
	public void show() {
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Package-level static accessors let the anonymous click listener read the wrapper's private
	 * fields.
	 */
	static AlertDialog getDialog(AlertDialogWrapper wrapper) {
		return wrapper.dialog;
	}

	static DialogInterface.OnClickListener getListener(AlertDialogWrapper wrapper) {
		return wrapper.listener;
	}
}
