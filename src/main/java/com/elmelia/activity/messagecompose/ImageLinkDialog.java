/*
 * Abstract dialog, built in code with ViewBuilder, for editing a link with an optional title and
 * image. show must run first: it stores the activity, subscribes to the activity's event bus for
 * results, builds the views and fills them from the arguments. Add Image starts a picker with
 * request code 41. The picked uri is copied to a local path, previewed, and written into the title
 * as {{image}}path{{/image}}, and the title field is then hidden. OK passes the trimmed link, the
 * title and the image path to the subclass's onLinkSaved, then dismisses the dialog, which hides
 * the keyboard.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.editor.ImageLoader;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

import my.android.support.v7.internal.widget.TintButton;
import my.android.support.v7.internal.widget.TintEditText;
import app.tasks.ActivityResultRequest;
import app.reflect.ViewBuilder;

public abstract class ImageLinkDialog {
	/**
	 * All view fields are assigned in show, so every method that touches them needs show to have
	 * run first.
	 */
	private ViewBuilder linkEditor;
	private EditText titleEditor;
	private AlertDialog linkDialog;
	private Button openButton;
	private Activity activity;
	private EventBus2 eventManager = AndroidUtils.newEventBus();
	private ImageView imageView;
	/**
	 * The current image source, or null when there is none; it decides whether Add Image or Remove
	 * Image shows, and it is passed to onLinkSaved.
	 */
	private String imagePath;
	private View removeImageButton;
	private View addImageButton;

	public ImageLinkDialog() {
	}

	public void show(final Activity activity, String link, String title, ImageSpan imageSpan) {
		this.activity = activity;

		AppUtils.getEventBus(activity).subscribe(eventManager, new ActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				ImageLinkDialog.this.onActivityResult(requestCode, resultCode, data);
			}
		});

		// A title equal to the link adds nothing, so the title field starts empty.
		if (AndroidUtils.equal(link, title)) {
			title = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// @formatter:off
		ViewBuilder root = ViewBuilder
			.wrap(new LinearLayout(activity))
			.setPadding(DpUtils.dpToPx(8))
			.setOrientation2(LinearLayout.VERTICAL);
		
		// The root is the view the dialog shows; every other view sits inside the scroll view
		// added to it.
		View view = root
			.getView();
			
		ViewBuilder rootg = ViewBuilder
			.addChildView(root, new ScrollView(activity))
			.fillBothDefault();
		
		ViewBuilder g = ViewBuilder
			.addChildView(rootg, new LinearLayout(activity))
			.setOrientation2(LinearLayout.VERTICAL)
			.fillWidthWrapHeightDefault();
		
		// linkEditor keeps its ViewBuilder while titleEditor keeps the bare EditText, so the two
		// fields are read through different calls.
		linkEditor = ViewBuilder
			.addChildView(g, new TintEditText(activity))
			.fillWidthWrapHeightDefault()
			.setSingleLine(true)
			.setHint(Strings.keepString("www.google.com, some@mail.com, +18751112233"));
		
		titleEditor = (EditText) ViewBuilder
			.addChildView(g, new TintEditText(activity))
			.fillWidthWrapHeightDefault()
			.setSingleLine(true)
			.setHint(Strings.keepString("Title (optional)"))
			.getView();
			
		((EditText) linkEditor.getView()).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

		ViewBuilder buttonsHost = ViewBuilder
			.addChildView(g, new LinearLayout(activity))
			.fillWidthWrapHeightDefault()
			.setOrientation2(LinearLayout.HORIZONTAL);
		
		ViewBuilder openBtnBuilder = ViewBuilder
			.addChildView(buttonsHost, new TintButton(activity))
			.wrapContentDefault()
			.setTextValue(Strings.keepString("Open"))
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLinkIfValid();
				}
			});
		
		addImageButton = ViewBuilder
			.addChildView(buttonsHost, new TintButton(activity))
			.wrapContentDefault()
			.setTextValue(Strings.keepString("Add Image"))
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pickImageFor(ImageLinkDialog.this);
				}
			})
			.getView();
		
		removeImageButton = ViewBuilder
			.addChildView(buttonsHost, new TintButton(activity))
			.wrapContentDefault()
			.setTextValue(Strings.keepString("Remove Image"))
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeImageFor(ImageLinkDialog.this);
				}
			})
			.getView();
		
		imageView = (ImageView) ViewBuilder
			.addChildView(g, new ImageView(activity))
			.fillWidthWrapHeightDefault()
			.getView();
		
		// An existing ImageSpan seeds imagePath and the preview from its source; without one, only
		// Add Image shows.
		if (imageSpan != null) {
			imagePath = imageSpan.getSource();
			updateButtons();
			Drawable d = ImageLoader.loadDrawable(imageSpan.getSource());
			imageView.setImageDrawable(d);
		} else {
			imagePath = null;
			updateButtons();
		}
		// @formatter:on

		openButton = (Button) openBtnBuilder.getView();

		// The real positive listener is attached after show, since getButton returns the button
		// only once the dialog is shown; replacing it means the dialog closes only through
		// onConfirm's dismiss.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		linkDialog = builder.create();

		// Every dismissal, whether from OK, Cancel or back, hides the keyboard.
		linkDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDialogDismissed();
			}
		});
		linkDialog.setView(view, 0, 0, 0, 0);

		linkDialog.show();

		Button positive = linkDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});

		EditText linkText = (EditText) linkEditor.getView();
		linkEditor.setTextValue(link);
		titleEditor.setText(title);

		// A title in the {{image}}...{{/image}} form is the marker that setImage writes, so it
		// stays hidden rather than editable.
		if (StringUtils.startsWith(title, "{{image}}") && StringUtils.endsWith(title, "{{/image}}")) {
			AndroidUtils.setGone(titleEditor);
		}

		AppUtils.clearSpans((Spannable) linkEditor.getText());

		linkText.requestFocus();
		linkText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onTextEditedFor(ImageLinkDialog.this, s);
			}
		});
		// The link text was set before the watcher was added, so the check runs once by hand here;
		// the Open button then starts enabled only for a usable link.
		onTextChanged2(linkText.getText());
	}

	/**
	 * Static bridges that the anonymous listeners call to reach the private methods.
	 */
	static void pickImageFor(ImageLinkDialog dialog) {
		dialog.openImagePicker();
	}

	static void removeImageFor(ImageLinkDialog dialog) {
		dialog.removeImage();
	}

	static void onTextEditedFor(ImageLinkDialog dialog, Editable s) {
		dialog.onTextChanged2(s);
	}

	private void onTextChanged2(Editable s) {
		String url = AndroidUtils.toStringOrNull(s);
		updateOpenButton(url);
	}

	/**
	 * HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
	 */
	private void hideKeyboard() {
		InputMethodManager inputMethodManager = AndroidUtils.getInputMethodManager();
		IBinder windowToken = AndroidUtils.getWindowTokenOfActivity(activity);
		int flags = InputMethodManager.HIDE_IMPLICIT_ONLY;
		inputMethodManager.hideSoftInputFromWindow(windowToken, flags);
	}

	private void openImagePicker() {
		AppUtils.newDialogBuilder(activity).pickImage(41);
	}

	/**
	 * Besides clearing the preview and the path, this empties and re-shows the title, since it
	 * held the marker written by setImage.
	 */
	private void removeImage() {
		imageView.setImageDrawable(null);
		imagePath = null;
		updateButtons();
		titleEditor.setText("");
		AndroidUtils.showViews(titleEditor);
	}

	private void dismissKeyboard() {
		hideKeyboard();
	}

	private void updateButtons() {
		// An empty imagePath shows Add Image, and any other path shows Remove Image, so only one
		// of the two is visible.
		if (AndroidUtils.isEmptyString(imagePath)) {
			AndroidUtils.showViews(addImageButton);
			AndroidUtils.setGone(removeImageButton);
		} else {
			AndroidUtils.setGone(addImageButton);
			AndroidUtils.showViews(removeImageButton);
		}
	}

	/**
	 * Open is enabled only when extractSingleUrl finds a non-empty url in the text.
	 */
	private void updateOpenButton(String link) {
		String url = AppUtils.extractSingleUrl(link);

		boolean valid = true;
		valid = valid && !AndroidUtils.isEmptyString(url);

		if (valid) {
			AndroidUtils.setEnabledViews(true, openButton);
		} else {
			AndroidUtils.setEnabledViews(false, openButton);
		}
	}

	/**
	 * Loads the drawable, stores the path and writes the path into the hidden title; for example,
	 * /x/a.png becomes {{image}}/x/a.png{{/image}}.
	 */
	public void setImage(String imagePath) {
		Drawable drawable = ImageLoader.loadDrawable(imagePath);
		imageView.setImageDrawable(drawable);
		this.imagePath = imagePath;
		updateButtons();
		titleEditor.setText(String.format("{{image}}%s{{/image}}", imagePath));
		AndroidUtils.setGone(titleEditor);
	}

	/**
	 * Reached through the listener subscribed in show. It ignores cancelled results, other request
	 * codes, and results with no uri or an empty one.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// 41 is the request code used by the image picker
		if (requestCode != 41) {
			return;
		}

		Uri first = AndroidUtils.firstOrNull(ActivityResultRequest.getUris(resultCode, data));
		if (first == null) {
			return;
		}

		String s = first.toString();

		if (AndroidUtils.isEmptyString(s)) {
			return;
		}

		// The picked uri is copied locally first, and the local path, not the original uri,
		// becomes the image source.
		String path = AppUtils.copyUriToLocal(first).toString();
		setImage(path);
	}

	protected void onDialogDismissed() {
		hideKeyboard();
	}

	/**
	 * The link becomes the url extracted from it when one is found, and otherwise stays as typed.
	 * An empty title falls back to the final link; for example, an empty title with link a.org
	 * saves a.org as the title.
	 */
	protected void onConfirm() {
		String link = AndroidUtils.trim(AndroidUtils.toStringOrNull(linkEditor.getText()));
		String title = AndroidUtils.trim(AndroidUtils.toStringOrNull(titleEditor.getText()));

		String url = AppUtils.extractSingleUrl(link);
		if (url != null) {
			link = url;
		}

		if (AndroidUtils.isEmptyString(title)) {
			title = link;
		}

		onLinkSaved(link, title, imagePath);

		// Dismissing after onLinkSaved triggers onDialogDismissed, which hides the keyboard.
		linkDialog.dismiss();
	}

	protected abstract void onLinkSaved(String link, String title, String imagePath);

	/**
	 * Parses the raw editor text as a uri with no check; openLinkIfValid, which the Open button
	 * uses, first extracts a url and rejects an empty one.
	 */
	protected void openLink() {
		Uri uri = Uri.parse(AndroidUtils.toStringOrNull(linkEditor.getText()));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort(Strings.keepString("No application to open this link"));
		}
	}

	protected void openLinkIfValid() {
		String t = AndroidUtils.toStringOrNull(linkEditor.getText());
		String url = AppUtils.extractSingleUrl(t);

		if (AndroidUtils.isEmptyString(url)) {
			ToastUtils.showShort(Strings.keepString("Bad link"));
			return;
		}

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no app can handle the url, a toast is shown instead of letting
		// ActivityNotFoundException escape.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort(Strings.keepString("No application to open this link"));
		}
	}
}
