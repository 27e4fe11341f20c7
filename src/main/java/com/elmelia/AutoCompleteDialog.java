/*
 * Builds and shows a text-entry dialog with a single-line autocomplete field, a red example line
 * and an error line stacked vertically. The constructor prepares an AlertDialog.Builder with a
 * cancel button and this layout; setters then change either the builder (title, OK button) or the
 * child views directly. The static show method applies an AutoCompleteParams, wires OK to hand the
 * entered text to a callback, and displays the dialog.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.StringCallback2;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.utils.AppUtils;

public class AutoCompleteDialog {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private AutoCompleteTextView input;
	private TextView errorView;
	private TextView warningView;

	public AutoCompleteDialog(Context context) {
		init(context);
	}

	private void init(Context context) {
		// Wrapping the context first gives every view created below the dialog theme.
		context = ThemeUtils.wrapWithDialogTheme(context);

		builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		// Cancel has no listener, so it only dismisses and no callback runs.
		builder.setNegativeButton(Strings.cancel(), null);

		input = new AutoCompleteTextView(context);
		input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		input.setSingleLine();

		warningView = new TextView(context);
		warningView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		warningView.setTextColor(Color.RED);

		errorView = new TextView(context);
		errorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		errorView.setVisibility(View.GONE);

		LinearLayout layout_pass = new LinearLayout(context);
		layout_pass.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout_pass.setOrientation(LinearLayout.VERTICAL);
		layout_pass.setPadding(AppUtils.countA, AppUtils.activeCount, AppUtils.countA, AppUtils.countA);

		layout_pass.addView(input);
		layout_pass.addView(warningView);
		layout_pass.addView(errorView);

		builder.setView(layout_pass);
	}

	public static AutoCompleteDialog show(Context context, AutoCompleteParams params) {
		final AutoCompleteDialog dialog = new AutoCompleteDialog(context);

		// A null params is replaced with a fresh AutoCompleteParams, so the fields read below come
		// from its defaults.
		if (params == null) {
			params = new AutoCompleteParams();
		}

		dialog.setTitle(params.title);

		dialog.setError(params.error);
		dialog.setHint(params.hint);
		dialog.setInputType(params.inputType);
		dialog.setText(params.text);

		final StringCallback2 callback = params.callback;
		// The OK button must be set before showDialog, because the builder becomes a dialog only
		// there.
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface clickedDialog, int which) {
				// The text is read when OK is pressed, not when the dialog opens; with a null
				// callback the dialog just closes.
				String text = dialog.getText();

				if (callback != null) {
					callback.handle(text);
				}
			}
		});

		dialog.showDialog();

		return dialog;
	}

	public EditText getInputField() {
		return input;
	}

	public String getText() {
		return input.getText().toString();
	}

	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		input.setAdapter(adapter);
	}

	public void setHint(String value) {
		input.setHint(value);
	}

	/**
	 * A sample entry, shown under the input.
	 */
	public void setExample(String value) {
		warningView.setText(value);
	}

	public void setInputType(int value) {
		input.setInputType(value);
	}

	public void setError(String error) {
		// Hiding first means a null or empty error clears any earlier message; only non-empty text
		// makes the line visible.
		errorView.setVisibility(View.GONE);

		if (StringUtils.isNullOrEmpty(error)) {
			return;
		}

		errorView.setVisibility(View.VISIBLE);
		errorView.setText(error);
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(Strings.ok(), listener);
	}

	public void setText(String text) {
		input.setText(text);
	}

	public void setTitle(CharSequence text) {
		builder.setTitle(text);
	}

	public void showDialog() {
		// The dialog is created from the builder only on the first call, so later builder changes
		// such as setTitle or setPositiveListener do not reach it, while changes to the input and
		// text views still show.
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}
}
