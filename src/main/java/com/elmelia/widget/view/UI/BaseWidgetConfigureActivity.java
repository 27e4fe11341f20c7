/*
 * Lets the user pick one account and one icon for a home-screen widget, then reports the choice
 * back to the widget host. onCreate marks the result cancelled, loads the accounts, and appends a
 * combined entry when there is more than one. It then reads the widget id from the launching
 * intent and builds the account list and icon gallery. The save button leads to saveSelection,
 * which stores the chosen icon index on the picked account, passes it to
 * WidgetViewManager.updateWidgetCount with the subclass's display mode, and returns RESULT_OK with
 * the widget id.
 */
package com.elmelia.widget.view.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.filebrowser.utils.UiMessages;
import com.elmelia.library.R;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.UI.adapters.AccountListAdapter;
import com.elmelia.widget.view.UI.adapters.IconGalleryAdapter;
import com.elmelia.widget.view.controls.WidgetConfigViews;

import java.util.List;

import app.ui.callbacks.MessageListHost;
import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;

public abstract class BaseWidgetConfigureActivity extends Activity {
	/**
	 * Stays invalid unless the launching intent carries EXTRA_APPWIDGET_ID, in which case onCreate
	 * finishes without saving.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private WidgetConfigViews configView;
	/**
	 * Row positions in the account list match indexes here because the adapter is filled from this
	 * same list, so saveSelection can index it by the checked position.
	 */
	private List<AccountSummary> accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting the cancelled result first means any exit before save reports a cancel to the
		// widget host. That includes back, no accounts or a missing widget id.
		setResult(RESULT_CANCELED);
		Track.me("WidgetView", "BaseWidgetConfigureActivity start");

		// Set the view layout resource to use.
		setContentView(R.layout.widget_icon_config);
		
		accounts = AndroidUtils.copyList(DependencyLocator.getInstance3(MessageListHost.class).loadItems(null));
		if (accounts.isEmpty()) {
			UiMessages.showMessage(R.string.widget_not_found_accounts);
			finish();
			return;
		} else if (accounts.size() > 1) {
			AccountSummary allAccounts = WidgetViewManager.combineAccounts(accounts);
			accounts.add(allAccounts);
		}
		
		readIntent4();
		setUpViews();

		// Bind the action for the save button.
		bindListeners();

		// Checked only after the views are built, so the layout is set up even when the activity
		// then finishes at once.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// If they gave us an intent without the widget id, just bail.
			finish();
		}
	}

	private void bindListeners() {
		configView.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked(BaseWidgetConfigureActivity.this);
			}
		});
	}

	private void setUpViews() {
        configView = new WidgetConfigViews(this);
		new AccountListAdapter(this, getWidgetType()).bindToListView(configView.accountList, accounts);
		MessageListHost messageListHost = DependencyLocator.getInstance3(MessageListHost.class);
		int iconsCount = messageListHost.getSelectedIndex();
		new IconGalleryAdapter(iconsCount, this).bindGallery(configView.iconGallery);
	}

	private void saveSelection() {
		// A checked position exists only because WidgetConfigViews puts the list in single-choice
		// mode; nothing checked yields INVALID_POSITION.
		int selectedIndex = configView.accountList.getCheckedItemPosition();
		if (selectedIndex == AdapterView.INVALID_POSITION) {
			showSelectAccountDialog();
			return;
		}
		AccountSummary account = accounts.get(selectedIndex);
		IconGalleryAdapter adapter = (IconGalleryAdapter) (configView.iconGallery.getAdapter());
		// Writes the icon choice onto the account object held in the list before it is handed to
		// the widget manager.
		account.iconId = adapter.getSelectedPosition();
		
		WidgetViewManager.updateWidgetCount(account, this, widgetId, getWidgetType());

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	static void onSaveClicked(BaseWidgetConfigureActivity activity) {
		activity.saveSelection();
	}

	/**
	 * Decides which accounts the list highlights and which mode is passed to WidgetViewManager
	 * when saving.
	 */
	protected abstract FolderDisplayMode getWidgetType();

	/**
	 * Missing extras or a missing id key leave widgetId at INVALID_APPWIDGET_ID.
	 */
	private void readIntent4() {
		Bundle intent = getIntent().getExtras();
		if (intent != null) {
			widgetId = intent.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		Track.me("WidgetView", "BaseWidgetConfigureActivity readIntent() widget id = %d", widgetId);
	}

	/**
	 * The OK button has a null listener, so it only dismisses the dialog and the user stays on the
	 * screen to pick an account.
	 */
	private void showSelectAccountDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(ResourceUtils.getString(R.string.widget_select));
        dialogBuilder.setPositiveButton(ResourceUtils.getString(android.R.string.ok), null);
        dialogBuilder.show();		
	}
}
