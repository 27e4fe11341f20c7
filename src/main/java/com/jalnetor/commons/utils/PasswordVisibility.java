/*
 * Switches a text field between plain and masked text by clearing or setting the password
 * transformation method. createVisibilityListener applies the starting state at once and returns a
 * listener that re-applies the mode on each change, keeps the selection and focus, and can clear
 * the text on the first change. bindVisibilityCheckbox starts from the checkbox state and passes
 * that state to the listener on every click.
 */
package com.jalnetor.commons.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class PasswordVisibility {
	public static VisibilityToggle.VisibilityListener createVisibilityListener(final EditText editor, final boolean onFirstShowReset, boolean isVisible) {
		if (isVisible) {
			showPassword(editor);
		} else {
			hidePassword(editor);
		}

		return new VisibilityToggle.VisibilityListener() {
			// Held per listener instance, so each bound editor is cleared at most once.
			boolean cleared;

			{
				cleared = false;
			}

			@Override
			public void onVisibilityChanged(boolean isVisible) {
				// the text is cleared only the first time the visibility changes
				if (onFirstShowReset) {
					if (!cleared) {
						cleared = true;
						editor.setText("");
					}
				}

				// The selection is saved and restored around the switch so the cursor stays where
				// the user left it.
				int start = editor.getSelectionStart();
				int end = editor.getSelectionEnd();

				if (isVisible) {
					showPassword(editor);
				} else {
					hidePassword(editor);
				}

				editor.setSelection(start, end);
				editor.requestFocus();
			}
		};
	}

	public static void bindVisibilityCheckbox(final CheckBox checkbox, EditText editor, final boolean onFirstShowReset) {
		final VisibilityToggle.VisibilityListener vl = createVisibilityListener(editor, onFirstShowReset, checkbox.isChecked());

		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vl.onVisibilityChanged(checkbox.isChecked());
			}
		});
	}

	public static void showPassword(TextView editor) {
		editor.setTransformationMethod(null);
	}

	public static void hidePassword(TextView editor) {
		editor.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	private static void togglePassword(TextView editor) {
		if (editor.getTransformationMethod() == null) {
			hidePassword(editor);
		} else {
			showPassword(editor);
		}
	}
}
