/*
 * Shows a dialog for renaming an attachment before it is saved into folder. onCreate builds the
 * views in code, fills the name and extension fields from attachmentPath, then calls
 * refreshTarget. refreshTarget runs again on every edit or checkbox click to recompute the target
 * path and label the button Save or Overwrite. The button runs saveAttachment, which writes the
 * chosen name into the shared AttachmentItem, dispatches it to AttachmentsListener through the
 * event bus and closes the dialog. A null folder hides the duplicate checkbox and leaves the path
 * line empty.
 */
package com.elmelia.view.attachments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.FileNames;
import com.elmelia.Strings;
import com.elmelia.attachments.AttachmentSaveUtils;
import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;
import com.elmelia.utils.MailUtils;

import app.mail.listeners.AttachmentsListener;
import app.reflect.IdGenerator;
import app.reflect.ViewBuilder;

import java.io.File;
import java.util.List;

import my.android.support.v7.internal.widget.TintButton;
import my.android.support.v7.internal.widget.TintCheckBox;

public class SaveAttachmentDialog extends Dialog {
	/**
	 * Target directory; when null, refreshTarget skips the duplicate and overwrite checks because
	 * there is no folder to look in.
	 */
	private String folder;
	private String attachmentPath;
	private AttachmentItem attachment;
	private EventBus eventBus;
	private ViewHolder views = new ViewHolder();

	/**
	 * Holds the views built in onCreate; refreshTarget and saveAttachment read them, so neither
	 * may run before onCreate.
	 */
	public static class ViewHolder {
		EditText nameField;
		EditText extensionField;
		TextView dotView;
		TextView pathView;
		CheckBox avoidDuplicatesCheck;
		TextView saveButton;
	}

	public SaveAttachmentDialog(Context context, EventBus eventBus, AttachmentItem attachment, String folder,
			String attachmentPath) {
		super(context);
		this.eventBus = eventBus;
		this.attachment = attachment;
		this.folder = folder;
		this.attachmentPath = attachmentPath;
	}

	private boolean fileExists(File file) {
		return file.exists();
	}

	private boolean existsInFolder(final String newName) {
		File file = new File(folder, newName);
		return fileExists(file);
	}

	/**
	 * Asks the text's ColorStateList for its empty-state color, falling back to red when the list
	 * has no matching entry.
	 */
	public static int getEmptyColor(TextView tv) {
		return tv.getTextColors().getColorForState(new int[] { android.R.attr.state_empty }, Color.RED);
	}

	public static int getEnabledColor(TextView tv) {
		return tv.getTextColors().getColorForState(new int[] { android.R.attr.state_enabled }, Color.RED);
	}

	/**
	 * Replaces the state list with the single enabled-state color, so a disabled view such as
	 * dotView is drawn like enabled text.
	 */
	private void resetTextColor(TextView tv) {
		tv.setTextColor(getEnabledColor(tv));
	}

	/**
	 * Builds "name.ext" from the trimmed fields: " report " and "pdf" give "report.pdf", while an
	 * empty extension gives "report.".
	 */
	public void refreshTarget() {
		String newName = String.format("%s.%s", AppUtils.trim(AppUtils.getTextString(views.nameField)),
				AppUtils.trim(AppUtils.getTextString(views.extensionField)));
		if (folder == null) {
			views.saveButton.setText("Save");
			views.pathView.setText(null);
		} else {
			if (views.avoidDuplicatesCheck.isChecked()) {
				boolean duplicate = existsInFolder(newName);
				if (duplicate) {
					// Tries numbered names until one is free: if report.pdf exists, it tests
					// "report (1).pdf", then "report (2).pdf", and keeps the first one that does
					// not exist.
					for (int index = 1; index < Integer.MAX_VALUE; ++index) {
						newName = String.format("%s (%s).%s", AppUtils.trim(AppUtils.getTextString(views.nameField)),
								index, AppUtils.trim(AppUtils.getTextString(views.extensionField)));
						boolean candidateExists = existsInFolder(newName);
						if (!candidateExists)
							break;
					}
				}
			}
			// Checked again because no search runs while the box is unchecked, so the target may
			// still exist and the button then reads Overwrite.
			File newFile = new File(folder, newName);
			boolean exists = fileExists(newFile);
			if (exists) {
				views.saveButton.setText("Overwrite");
			} else {
				views.saveButton.setText("Save");
			}
			// When a folder is set, saveAttachment takes the file name back from this text, so it
			// must track the latest fields.
			views.pathView.setText(newFile.getPath());
		}
	}

	protected void saveAttachment() {
		// With a folder, the name comes from the path view, not the fields, so it carries any
		// " (n)" suffix picked by refreshTarget. Without one, the path view is empty.
		String newName = folder == null
				? String.format("%s.%s", AppUtils.trim(AppUtils.getTextString(views.nameField)),
						AppUtils.trim(AppUtils.getTextString(views.extensionField)))
				: AppUtils.newFileFromPath(AppUtils.getTextString(views.pathView)).getName();
		// Changes the AttachmentItem given to the constructor in place, so the listener receives
		// it carrying the new name.
		this.attachment.attachment.fileName = newName;
		List<AttachmentItem> attachments = AppUtils.listOfArray(this.attachment);
		eventBus.dispatch(AttachmentsListener.class).onAttachmentsSelected(attachments,
				AttachmentSaveUtils.getPreferences());
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and before any content is added, since Android throws if
		// window features are requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Context context = getContext();
		int sideMargin = DpUtils.dpToPx(24);
		IdGenerator idGenerator = new IdGenerator(R.id.id1);
		ViewBuilder _view = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(
				LinearLayout.VERTICAL);

		AppUtils.setDialogContentWrapped(this, _view);

		ViewBuilder fileAndExtensionLayout = ViewBuilder.addChild(_view,
				new RelativeLayout(context)).fillWidthWrapHeightDefault().setIdFrom(idGenerator)
				.setMargins(DpUtils.dpToPx(16)).setMarginBottom(0);

		ViewBuilder.addChild(_view, views.pathView = new TextView(context))
				.fillWidthWrapHeightDefault().setEllipsize(TextUtils.TruncateAt.START).setMarginLeft(sideMargin)
				.setMarginRight(sideMargin);

		ViewBuilder.addChild(_view, views.avoidDuplicatesCheck = new TintCheckBox(context))
				.fillWidthWrapHeightDefault().setIdFrom(idGenerator).setMargins(sideMargin).setMarginTop(0)
				.setMarginBottom(MailUtils.GAP);

		ViewBuilder buttonsGroupLayout = ViewBuilder.addChild(_view,
				new LinearLayout(context)).fillWidthWrapHeightDefault().setIdFrom(idGenerator)
				.setOrientation2(LinearLayout.VERTICAL);

		// The extension pins to the right edge, the dot sits left of it on the same baseline, and
		// the name fills the width left of the dot, so the name gets whatever space the extension
		// leaves.
		ViewBuilder.addChild(fileAndExtensionLayout, views.extensionField = new EditText(context)).wrapContentDefault()
				.setIdFrom(idGenerator).addRule(RelativeLayout.ALIGN_PARENT_RIGHT).setMinimumWidth(DpUtils.dpToPx(50));

		ViewBuilder.addChild(fileAndExtensionLayout, views.dotView = new TextView(context)).wrapContentDefault()
				.setIdFrom(idGenerator).addRuleTo(RelativeLayout.LEFT_OF, views.extensionField).setTextValue(" . ")
				.setEnabled(false).addRuleTo(RelativeLayout.ALIGN_BASELINE, views.extensionField);

		ViewBuilder.addChild(fileAndExtensionLayout, views.nameField = new EditText(context)).fillWidthWrapHeightDefault()
				.setIdFrom(idGenerator).addRuleTo(RelativeLayout.LEFT_OF, views.dotView);

		ViewBuilder.addChild(buttonsGroupLayout, views.saveButton = new TintButton(context)).wrapContentDefault()
				.setLayoutGravity(Gravity.CENTER).setTextValue(Strings.keepString("Save"));

		views.avoidDuplicatesCheck.setText(Strings.keepString("Avoid duplicates"));

		views.nameField.setSelectAllOnFocus(true);

		views.extensionField.setSelectAllOnFocus(true);

		// Keep the initial focus away from the edit fields
		views.dotView.setFocusable(true);
		views.dotView.setFocusableInTouchMode(true);
		views.dotView.requestFocus();

		// Fields are filled before the watchers are attached, so these setText calls do not run
		// refreshTarget before the checkbox state below is set.
		final File inputFile = new File(attachmentPath);
		String fileName = FileNames.getBaseName(inputFile);
		views.nameField.setText(fileName);
		String fileExtension = FileNames.getFileExtension(inputFile);
		views.extensionField.setText(fileExtension);

		final TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshTarget();
			}
		};
		views.nameField.addTextChangedListener(textWatcher);
		views.extensionField.addTextChangedListener(textWatcher);

		views.avoidDuplicatesCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshTarget();
			}
		});
		views.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAttachment();
			}
		});

		// Without a folder, duplicate avoidance has nothing to check, so the box is hidden and
		// unchecked; with a folder it is shown and on by default.
		if (folder == null) {
			AppUtils.setGone(views.avoidDuplicatesCheck);
			views.avoidDuplicatesCheck.setChecked(false);
		} else {
			AppUtils.showViews(views.avoidDuplicatesCheck);
			views.avoidDuplicatesCheck.setChecked(true);
		}
		resetTextColor(views.dotView);
		// The single initial computation, made once the checkbox state is final.
		refreshTarget();
	}
}
