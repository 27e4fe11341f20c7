/*
 * Dialog that lists the account and the first five given folders as checkboxes, all checked at the
 * start, beneath a warning about having more than five subscribed folders. onCreate builds the
 * views in code and stores the checkboxes in Views, so that getSelectedFolderNames can later
 * return the addresses of the checked entries. Clicking any checkbox calls onConfirm, and the
 * single button dismisses the dialog through onCancel.
 */
package com.elmelia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.utils.AppUtils;
import my.android.support.v7.internal.widget.TintCheckBox;

public class SubscribedFoldersDialog extends Dialog {

	private Views views = new Views();
	private RecipientInfo account;
	private List<RecipientInfo> folders;

	public SubscribedFoldersDialog(final Context context, final RecipientInfo account, final List<RecipientInfo> folders) {
		super(context);

		this.account = account;

		this.folders = folders;
	}

	/**
	 * Always returns six entries: the account first, then the folders at indexes 0 to 4. The list
	 * must hold at least five folders, or get throws IndexOutOfBoundsException, and any folders
	 * after the fifth are left out.
	 */
	public RecipientInfo[] getAllFolders() {
		RecipientInfo[] recipients = new RecipientInfo[6];

		recipients[0] = account;
		recipients[1] = folders.get(0);
		recipients[2] = folders.get(1);
		recipients[3] = folders.get(2);
		recipients[4] = folders.get(3);
		recipients[5] = folders.get(4);

		return recipients;
	}

	/**
	 * Meaningful only after onCreate has filled the checkbox list; before that it returns an empty
	 * list.
	 */
	public List<String> getSelectedFolderNames() {
		List<CheckBox> checkBoxes = getCheckBoxes();
		return getCheckedTags(checkBoxes);
	}

	private void setListeners() {
		// The only button, created in onCreate and stored as cancelButton, dismisses the dialog.
		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onCancel();
			}
		});

		// One shared listener serves all checkboxes, so any toggle triggers onConfirm, which
		// subclasses can override.
		View.OnClickListener l2 = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onConfirm();
			}
		};

		for (CheckBox checkBox : getCheckBoxes()) {
			checkBox.setOnClickListener(l2);
		}
	}

	protected void onConfirm() {
		onApply();
	}

	private void onApply() {
	}

	protected void onCancel() {
		dismiss();
	}

	private int countChecked(final List<CheckBox> checkBoxes) {
		int count = 0;
		for (CheckBox checkBox : checkBoxes) {

			if (checkBox.isChecked()) {
				count++;
			}
		}

		return count;
	}

	private List<CheckBox> getCheckBoxes() {
		return views.checkBoxes;
	}

	/**
	 * Each tag is the entry's address set in onCreate, so the result lists addresses rather than
	 * labels, in display order.
	 */
	private List<String> getCheckedTags(final List<CheckBox> checkBoxes) {
		List<String> selectedTags = AndroidUtils.newArrayList();
		for (CheckBox checkBox : checkBoxes) {
			if (checkBox.isChecked()) {
				Object tag = checkBox.getTag();
				selectedTags.add((String) tag);
			}
		}

		return selectedTags;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Context context = getContext();

		ViewBuilder rootLayout = ViewBuilder.wrap(new LinearLayout(context)) //
				.setOrientation2(LinearLayout.VERTICAL);

		// The scroll view takes the remaining height (weight 1) and holds a single vertical
		// layout, since a ScrollView accepts only one child.
		ScrollView listLayout_ = new ScrollView(context);
		ViewBuilder listLayout_b = ViewBuilder.addChildView(rootLayout, listLayout_) //
				.fillBothDefault() //
				.setWeight(1);

		LinearLayout listLayout = new LinearLayout(context);
		ViewBuilder contentLayout_b = ViewBuilder.addChildView(listLayout_b, listLayout) //
				.fillBothDefault() //
				.setPadding(AppUtils.sCounterB) //
				.setOrientation2(LinearLayout.VERTICAL);

		ViewBuilder.addChildView(contentLayout_b, new TextView(context)) //
				.fillWidthWrapHeightDefault() //
				.setTextValue(Strings.keepString("Warning: Having more then 5 subscribed folders may lead to synchornization problems. You are allowed to specify more, but do this on your own risk."));

		// Creates one checkbox per entry from getAllFolders, tagged with its address and labelled
		// by getFolderLabel.
		for (RecipientInfo folderOrAccount : getAllFolders()) {

			TintCheckBox checkBox = new TintCheckBox(context);

			ViewBuilder.addChildView(contentLayout_b, checkBox) //
					.fillWidthWrapHeightDefault() //
					.setTextValue(getFolderLabel(folderOrAccount)) //
					.setTag(folderOrAccount.address) //
					.setChecked2(true);

			views.checkBoxes.add(checkBox);
		}

		// The first checkbox, the account entry, gets extra bottom margin; the list cannot be
		// empty here because six boxes were just added.
		ViewBuilder.wrap(AndroidUtils.firstOrNull(views.checkBoxes)) //
				.setMarginBottom(AppUtils.failureCount);

		LinearLayout buttonsLayout = new LinearLayout(context);
		ViewBuilder buttonsLayout_b = ViewBuilder.addChildView(rootLayout, buttonsLayout) //
				.fillWidthWrapHeightDefault() //
				.setWeight(1) //
				.setGravity2(Gravity.LEFT);

		views.cancelButton = new Button(context);
		ViewBuilder.addChildView(buttonsLayout_b, views.cancelButton) //
				.wrapContentDefault() //
				.setTextValue(Strings.getOkText());

		setContentView(rootLayout.getView());

		// Listeners are attached only after the views exist, because setListeners reads
		// cancelButton and the checkbox list filled above.
		setListeners();

		onApply();
	}

	private String getFolderLabel(RecipientInfo folderOrAccount) {
		// Falls back to the address when no display name is set, so an entry with a null name
		// still shows text.
		String displayName = folderOrAccount.displayName;
		if (displayName != null) {
			return displayName;
		} else {
			return folderOrAccount.address;
		}
	}

	static class Views {
		public List<CheckBox> checkBoxes = AndroidUtils.newArrayList();
		public Button cancelButton;
	}

}
