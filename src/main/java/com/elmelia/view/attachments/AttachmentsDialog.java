/*
 * Hosts the attachments view in a dialog. The view's title and menu hooks are routed to the
 * dialog, and onCreate places the view's content in a white vertical layout. The options menu
 * offers save and OK actions that call back into the view. A failure while building the content
 * opens the error screen and finishes the host activity.
 */
package com.elmelia.view.attachments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.dialogs.NavigableDialog;
import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;

public class AttachmentsDialog extends NavigableDialog {

	private AttachmentsView attachmentsView;

	public static class DialogArgs {
		public EventBus eventManager;

		public AttachmentList view;
		public SelectedItems set;
	}

	public AttachmentsDialog(Context context, DialogArgs args) {
		super(context, R.style.Empty);

		// Inside this anonymous subclass a bare setTitle would call the view's own override again,
		// so self() reaches the dialog's methods instead.
		attachmentsView = new AttachmentsView(context, args) {

			@Override
			protected void setTitle(CharSequence text) {
				self().setTitle(text);
			}

			@Override
			protected void invalidateMenu() {
				self().invalidateOptionsMenu();
			}
		};
	}

	private void finishActivity() {
		Activity activity = AndroidUtils.getActivityOfDialog(this);
		activity.finish();
	}

	private AttachmentsDialog self() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Context context = getContext();

			LinearLayout root = new LinearLayout(context);
			ViewBuilder builder = ViewBuilder.wrap(root).setOrientation2(LinearLayout.VERTICAL).setBackgroundColor(Color.WHITE);

			View content = attachmentsView.createView();
			ViewBuilder.addChildView(builder, content).fillBothDefault();

			AndroidUtils.setDialogContent(this, builder.getView());
		} catch (Exception e) {
			ErrorActivity.launch(getContext(), e);
			finishActivity();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// getCount relies on the controller built in createView, so this menu expects onCreate to
		// have created the content.
		int length = attachmentsView.getCount();

		MenuItem saveButton = MenuItemUtils.addMenuItem(menu, 84, Strings.getSaveLabel());
		saveButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem okButton = MenuItemUtils.addMenuItem(menu, 9, Strings.getOkLabel());
		okButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// OK stays disabled until at least one attachment is selected. The view calls
		// invalidateMenu from updateTitle, so the menu is rebuilt as the count changes.
		okButton.setEnabled(length != 0);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int option = item.getItemId();
		// Ids 84 and 9 match the ones the view's IntCallback handler reacts to.
		if (option == android.R.id.home) {
			dismiss();
		} else if (option == 84) {
			attachmentsView.onSaveModeClick();
		} else if (option == 9) {
			attachmentsView.onOkClick();
		} else {
			ToastUtils.showShort("onOptionsItemSelected()");
		}

		return super.onOptionsItemSelected(item);
	}

}
