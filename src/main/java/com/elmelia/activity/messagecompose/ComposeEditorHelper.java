package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.editor.EditorViews;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.RichTextController;
import com.elmelia.library.R;
import com.elmelia.links.LinkSpans;
import com.elmelia.links.LinkTextWatcher;
import com.elmelia.preferences.Preferences;

/**
 * Wires the compose rich-text toolbar buttons to the editor and link handling.
 */
public class ComposeEditorHelper {

	/**
	 * Read from the current preferences on every call, so later changes apply.
	 */
	public static int getDefaultColor() {
		Preferences preferences = Preferences.getCurrent();
		return preferences.composeDefaultColor;
	}

	public static void setUpEditor(final RichTextController controller, final MyEditText editText, final ViewFinder finder, final Activity activity) {
		EditorViews views = new EditorViews();
		views.bold = finder.findView(R.id.bold);
		views.italic = finder.findView(R.id.italic);
		views.underline = finder.findView(R.id.underline);
		views.strikethrough = finder.findView(R.id.strikethrough);

		views.font = finder.findView(R.id.font);
		views.bullets = finder.findView(R.id.bullets);

		views.superscript = finder.findView(R.id.superscript);
		views.subscript = finder.findView(R.id.subscript);
		views.size = finder.findView(R.id.size);
		views.color = finder.findView(R.id.color);
		views.highlight = finder.findView(R.id.highlight);
		views.smile = finder.findView(R.id.smile);
		views.image = finder.findView(R.id.image);
		views.clearFormatting = finder.findView(R.id.clear_formatting);
		views.addLink = finder.findView(R.id.add_link);

		// Font and bullets are hidden before attach.
		AndroidUtils.setGone(views.font);
		AndroidUtils.setGone(views.bullets);

		controller.attach(activity, editText, views);
		// Applied after attach, so typing starts in the preferred color.
		controller.setTextColor(getDefaultColor());
		// Set after attach, so it overrides whatever visibility attach gave highlight.
		views.highlight.setVisibility(View.VISIBLE);

		views.addLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink(activity, editText);
			}
		});

		editText.addTextChangedListener(new LinkTextWatcher(activity));
	}

	static void openLink(Activity activity, EditText editText) {
		launchLink(activity, editText);
	}

	/**
	 * Edits the link at the current selection in the editor's text.
	 */
	private static void launchLink(Activity activity, EditText editText) {
		LinkSpans.editSelectedLink(activity, editText.getText());
	}

}
