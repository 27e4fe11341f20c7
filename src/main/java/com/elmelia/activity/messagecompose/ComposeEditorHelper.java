/*
 * Connects the compose screen's formatting toolbar to a RichTextController and adds link editing
 * to the message text field. setUpEditor looks up each toolbar view through the ViewFinder and
 * hides the typeface and bullets buttons. It then attaches the controller and applies the default
 * text color from the current Preferences. Finally it hooks the add-link button and a
 * LinkTextWatcher to the same text field. openLink edits the link at the current selection.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.editor.EditorViewHolder;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.RichTextController;
import com.elmelia.library.R;
import com.elmelia.links.LinkSpans;
import com.elmelia.links.LinkTextWatcher;
import com.elmelia.preferences.Preferences;

public class ComposeEditorHelper {

	/**
	 * Reads composeDefaultColor from the current Preferences on every call, so a changed
	 * preference applies to the next editor that is set up.
	 */
	public static int getDefaultColor() {
		Preferences preferences = Preferences.getCurrent();
		return preferences.composeDefaultColor;
	}

	/**
	 * addLink and backgroundColorButton are used without null checks, so the finder's layout must
	 * contain those ids.
	 */
	public static void setUpEditor(final RichTextController controller, final MyEditText editText, final ViewFinder finder, final Activity activity) {
		EditorViewHolder views = new EditorViewHolder();
		views.boldButton = finder.findView(R.id.bold);
		views.italicButton = finder.findView(R.id.italic);
		views.underlineButton = finder.findView(R.id.underline);
		views.strikeButton = finder.findView(R.id.strikethrough);

		views.typefaceButton = finder.findView(R.id.font);
		views.bulletsButton = finder.findView(R.id.bullets);

		views.superscriptButton = finder.findView(R.id.superscript);
		views.subscriptButton = finder.findView(R.id.subscript);
		views.fontSizeButton = finder.findView(R.id.size);
		views.textColorButton = finder.findView(R.id.color);
		views.backgroundColorButton = finder.findView(R.id.highlight);
		views.smileyButton = finder.findView(R.id.smile);
		views.imageButton = finder.findView(R.id.image);
		views.clearFormattingButton = finder.findView(R.id.clear_formatting);
		View addLink = finder.findView(R.id.add_link);

		AndroidUtils.setGone(views.typefaceButton);
		AndroidUtils.setGone(views.bulletsButton);

		controller.attach(activity, editText, views);
		controller.setTextColor(getDefaultColor());
		// Set after attach, so it overrides any visibility that attach gave this button.
		views.backgroundColorButton.setVisibility(View.VISIBLE);

		addLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink(activity, editText);
			}
		});

		editText.addTextChangedListener(new LinkTextWatcher(activity));
	}

	/**
	 * Hands the field's editable text to LinkSpans, which edits the link at the current selection.
	 */
	static void openLink(Activity activity, EditText editText) {
		launchLink(activity, editText);
	}

	private static void launchLink(Activity activity, EditText editText) {
		LinkSpans.editSelectedLink(activity, editText.getText());
	}

}
