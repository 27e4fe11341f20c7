package com.jalnetor.editor;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

/**
 * Selection and insertion helpers for an edit text. Selection start and end are ordered, since a
 * selection made backwards has its start after its end.
 */
public class EditorUtils {
	public static void showColorDialog(Context context, ColorPalette palette, SelectionState selection, ColorPickListener listener) {
		ColorPicker.show(context, palette, selection, listener);
	}

	public static int getSelectionStart(EditText editText) {
		return Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
	}

	public static int getSelectionEnd(EditText editText) {
		return Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
	}

	public static boolean isSelectionEmpty(EditText editText) {
		return editText.getSelectionStart() == editText.getSelectionEnd();
	}

	/**
	 * Replaces the selection with text and leaves the cursor after it.
	 */
	public static void insertText(EditText editText, CharSequence text) {
		Editable editable = editText.getText();
		int start = Math.max(getSelectionStart(editText), 0);
		int end = Math.max(getSelectionEnd(editText), 0);
		editable.replace(start, end, text);
		editText.setSelection(start + text.length());
	}

	/**
	 * The image stands on one object replacement char; its source is the uri.
	 */
	public static void insertImage(EditText editText, Uri uri) {
		SpannableString s = new SpannableString("\uFFFC");
		s.setSpan(new ImageSpan(editText.getContext(), uri), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		insertText(editText, s);
	}

	/**
	 * The image covers its description, which stays the text under it.
	 */
	public static void insertSmiley(EditText editText, int image, String description) {
		SpannableString s = new SpannableString(description);
		s.setSpan(new ImageSpan(editText.getContext(), image), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		insertText(editText, s);
	}
}
