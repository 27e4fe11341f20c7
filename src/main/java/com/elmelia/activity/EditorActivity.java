/*
 * Opens a text editor screen for a piece of HTML and passes the edited text back through a
 * callback. start() puts the title, HTML and mode into the intent and registers the callback under
 * a key. readIntent() gets the callback back from the previous instance or from that cache.
 * onCreate() builds the layout in code, adding a formatting toolbar and link handling only in rich
 * mode, and loads the text either as raw source or converted to spans. The result is only
 * delivered on a back press that the base class leaves unhandled.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import app.reflect.ViewBuilder;

import com.jalnetor.activity.BackPressEvent;
import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.MyEditText2;
import com.jalnetor.editor.RichTextController;
import com.elmelia.Strings;
import com.elmelia.ValueCallback2;
import com.elmelia.activity.messagecompose.ComposeEditorHelper;
import com.elmelia.library.R;

public class EditorActivity extends MdActivity {
	/**
	 * Holds what readIntent() pulled from the intent; every later step reads the title, text, mode
	 * and callback from here.
	 */
	private EditorState state = new EditorState();

	private MyEditText editText;
	/**
	 * Each URI the editor hands over is replaced by the copy that AppUtils.copyUriToLocal makes.
	 * The resolver is only wired in, through ComposeEditorHelper, when the editor is in rich mode.
	 */
	private RichTextController linkResolver = new RichTextController() {
		@Override
		protected Uri transformUri(Uri uri) {
			return com.elmelia.utils.AppUtils.copyUriToLocal(uri);
		}
	};

	/**
	 * The extra keys written here must match the ones readIntent() reads: "Title", "HtmlText",
	 * "IsRawTextMode" and "OnNewValue".
	 */
	public static void start(String title, Context context, String htmlText, boolean isRawTextMode,
			ValueCallback2 callback) {
		Intent intent = new Intent(context, EditorActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("HtmlText", htmlText);
		intent.putExtra("IsRawTextMode", isRawTextMode);
		// The callback cannot travel in the intent itself, so only its registry key is passed.
		intent.putExtra("OnNewValue", com.elmelia.utils.AppUtils.register(callback));
		context.startActivity(intent);
	}

	private void hideKeyboard() {
		InputMethodManager imm = AppUtils.getInputMethodManager();
		// HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
		imm.hideSoftInputFromWindow(AppUtils.getWindowTokenOfActivity(asActivity()), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	protected void dismissKeyboard() {
		hideKeyboard();
	}

	@Override
	protected boolean usesPreferredTheme() {
		return false;
	}

	/**
	 * Calls clearSpans on the editor's current text in place; nothing is returned or sent
	 * anywhere.
	 */
	protected void publishText() {
		com.elmelia.utils.AppUtils.clearSpans(editText.getText());
	}

	private void readIntent() {
		Intent intent = getIntent();
		state.title = intent.getStringExtra("Title");
		state.htmlText = intent.getStringExtra("HtmlText");
		// A screen rebuilt after a configuration change gets the callback from the one before,
		// which took it out of the cache. If the key resolves to nothing, the callback stays null
		// and onCreate finishes without showing the editor.
		state.callback = (ValueCallback2) getLastNonConfigurationInstance();
		if (state.callback == null) {
			state.callback = (ValueCallback2) com.elmelia.utils.AppUtils.removeCached(intent.getStringExtra("OnNewValue"));
		}
		state.rawTextMode = intent.getBooleanExtra("IsRawTextMode", false);
	}

	private void returnResult() {
		// Removes the input method's composing state first, so that an unfinished composition is
		// not part of the text that is handed out.
		editText.clearComposingText();
		Editable text = editText.getText();

		Intent data = new Intent();
		// The Editable itself goes into the result, not a String copy. The callback below is given
		// the EditText view, not the text.
		data.putExtra("CharSequence", text);
		setResult(RESULT_OK, data);

		ValueCallback2 callback = state.callback;
		if (callback != null) {
			callback.onValue(editText);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Passes the live callback on to the instance created after a configuration change, which
		// reads it first in readIntent().
		return state.callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();

		// Without a callback the edited text has nowhere to go, so the screen closes before any
		// view is built.
		if (state.callback == null) {
			System.err.println("Editor can't communcate results back. OnNewValue is null. Finishing.");
			finish();
			return;
		}

		setTitle(state.title);
		AppUtils.getWindowOf(this).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		LayoutInflater inflater = AppUtils.getLayoutInflater(this);
		// The root is a vertical LinearLayout with 8dp padding, so children stack in the order
		// they are added.
		ViewBuilder builder = ViewBuilder.wrap(new LinearLayout(this)).setOrientation2(LinearLayout.VERTICAL).setPadding(DpUtils.toPx(8));
		View contentView = builder.getView();

		// The toolbar is added before the editor, so in rich mode it sits above the text field.
		if (!state.rawTextMode) {
			ViewBuilder.addChild(builder, inflater.inflate(R.layout.editor_toolbar_2, null)).fillWidthWrapHeightDefault();
		}

		// The field fills the remaining space. It is created as MyEditText2 and kept as
		// MyEditText.
		editText = (MyEditText) ViewBuilder.addChild(builder, new MyEditText2(this)).fillBothDefault().setHint(Strings.editorHint())
				.setPadding(com.elmelia.utils.AppUtils.countC).setBackgroundColor(0xfff4f4f4).setTextColor(Color.BLACK).getView();

		editText.setGravity(Gravity.TOP);
		// With an id the typed text is saved and restored when the screen is rebuilt.
		editText.setId(R.id.editor);

		setContentView(contentView);

		// This runs after setContentView and only in rich mode, where the inflated toolbar exists
		// for the finder to search.
		if (!state.rawTextMode) {
			ViewFinder finder = ViewFinder.of(this);

			ComposeEditorHelper.setUpEditor(linkResolver, editText, finder, asActivity());
		}

		// In raw mode the HTML is shown as literal source text; otherwise it is converted to
		// styled spans.
		if (state.rawTextMode) {
			editText.setText(state.htmlText);
		} else {
			editText.setText(HtmlUtils.htmlToSpannable(state.htmlText, editText));
		}

		// Posting defers the clearSpans call until onCreate and the setup around it have returned,
		// so it works on the text as it stands after loading.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				com.elmelia.utils.AppUtils.clearSpans(editText.getText());
			}
		});
	}

	@Override
	protected boolean handleBackPress(BackPressEvent evt) {
		// The base class's answer is returned unchanged. The result and callback only fire when it
		// did not consume the press, and the screen then closes as it normally would.
		boolean backHandled = super.handleBackPress(evt);
		if (!backHandled) {
			returnResult();
		}
		return backHandled;
	}

	/**
	 * A plain holder filled once by readIntent(); its fields are null or false until then.
	 */
	static class EditorState {
		public String title;
		public String htmlText;
		public ValueCallback2 callback;
		public boolean rawTextMode;
	}
}
