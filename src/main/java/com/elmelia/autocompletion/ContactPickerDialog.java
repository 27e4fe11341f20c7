/*
 * Full-screen dialog for picking contacts from a searchable list, with the selection kept in a
 * ContactCompletion that the list adapter also reads. onCreate loads contacts from the contacts
 * cache, the contact store and the group cache, and builds a ContactAdapter over them. It also
 * wires list clicks to toggle selection by row id, while a callback writes the selected count into
 * the title. A group row's open action reaches showDetails through a SelectionListener subscribed
 * on the account bus. Both review and details open SelectedItemsDialog and refresh the selection
 * when it closes. Cancel paths clear the selected ids before dismissing; close keeps them for
 * getSelectedContacts.
 */
package com.elmelia.autocompletion;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.activity.MyPreferenceActivity;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.AppEventBus;
import com.elmelia.SearchFilterBinder;
import com.elmelia.Strings;
import com.elmelia.activity.addressbook.GroupCache;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.dialogs.ThemedDialog;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exchange.contacts.ContactStore;
import com.elmelia.library.R;
import com.elmelia.utils.MailUtils;

import java.util.List;

import app.reflect.ViewBuilder;

public class ContactPickerDialog extends ThemedDialog implements View.OnClickListener {

	public static class Widgets {
		public TextView filterText;
		public ImageButton clearButton;
		public ListView listView;
		public Button counterButton;
		public View filterContainer;
		public Button okButton;
		public Button cancelButton;
	}

	private Widgets views = new Widgets();

	private ContactAdapter adapter;
	private EventBus2 eventBus = new EventBus2();
	private AppEventBus account;
	/**
	 * Holds the selected ids that clearAndDismiss empties and that the adapter reads to color
	 * rows.
	 */
	private ContactCompletion selection = new ContactCompletion();

	public ContactPickerDialog(Context context) {

		super(context, R.style.Empty);

		// The account bus stays null when the context is neither activity type.
		resolveAccount(context);
	}

	private void bindSelectionListener() {
		SelectionListener onSelected = new SelectionListener() {

			public void onSelected(final int contactId) {
				showDetails(contactId);
			}
		};
		// Subscribing on the account bus is what lets ContactAdapter.openContact reach showDetails
		// for a group row.
		account.subscribe(eventBus, onSelected);
	}

	private void bindListeners() {
		views.counterButton.setOnClickListener(this);
		views.okButton.setOnClickListener(this);
		views.cancelButton.setOnClickListener(this);

		views.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The long id is the contact id from ContactAdapter.getItemId, narrowed back to
				// int.
				getSelection(ContactPickerDialog.this).toggle((int) id);
			}

		});
	}

	private void findViews() {
		views.filterContainer = findViewById(R.id.filter_container);
		views.filterText = (TextView) findViewById(R.id.filter);
		views.clearButton = (ImageButton) findViewById(R.id.clear);
		views.counterButton = (Button) findViewById(R.id.counter);

		views.listView = (ListView) AppUtils.findViewByIdDialog(this, android.R.id.list);

		views.okButton = (Button) findViewById(R.id.ok);
		views.cancelButton = (Button) findViewById(R.id.cancel);

		ViewBuilder.wrap(views.filterText)//
				.setMarginLeft(DpUtils.dp(16))//
				.setMarginRight(DpUtils.dp(16))//
		;
	}

	private List<ContactInfo> currentContacts() {

		return selection.getSelectedContacts();
	}

	private void clearAndDismiss() {
		selection.getSelectedIds().clear();

		dismiss();
	}

	private void showReview() {
		// Disabled while the review is open and re-enabled, after a selection refresh, once it is
		// dismissed.
		views.counterButton.setEnabled(false);
		List<ContactInfo> contacts = currentContacts();
		SelectedItemsDialog dialog = new SelectedItemsDialog(getContext(), contacts, selection, 1);

		dialog.setOnDismissListener(new OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				getSelection(ContactPickerDialog.this).refresh();
				getViews(ContactPickerDialog.this).counterButton.setEnabled(true);
			}
		});
		dialog.show();
	}

	static Widgets getViews(ContactPickerDialog contactPicker) {

		return contactPicker.views;
	}

	static ContactCompletion getSelection(ContactPickerDialog contactPicker) {

		return contactPicker.selection;
	}

	private void close() {
		dismiss();
	}

	private void resolveAccount(Context context) {
		if (context instanceof MyActivity) {
			account = ((MyActivity) context).v();
		} else if (context instanceof MyPreferenceActivity) {
			account = ((MyPreferenceActivity) context).b();
		}
	}

	public List<ContactInfo> getSelectedContacts() {
		return selection.getSelectedContacts();
	}

	protected void showDetails(int id) {
		views.counterButton.setEnabled(false);
		ContactInfo contact = selection.findById(id);
		// Shows the members of the group whose open arrow was tapped, over the same selection so
		// member toggles count toward it.
		SelectedItemsDialog dialog = new SelectedItemsDialog(getContext(), contact.members, selection, 2);
		dialog.setOnDismissListener(new OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				getSelection(ContactPickerDialog.this).refresh();
				getViews(ContactPickerDialog.this).counterButton.setEnabled(true);
			}
		});
		dialog.show();
	}

	public void onClick(View v) {
		if (v == views.counterButton) {
			// The counter button has no click action.
		} else if (v == views.okButton) {
			close();
		} else if (v == views.cancelButton) {
			clearAndDismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);

			getActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
		}

		setContentView(R.layout.contacts_chooser_activity);

		// Views must be found before listeners are bound to them.
		findViews();
		bindListeners();
		bindSelectionListener();

		// The bottom buttons are hidden; review, close and home-as-up in the action bar take their
		// place.
		AppUtils.setGone(views.counterButton);

		AppUtils.setGone(views.cancelButton);
		AppUtils.setGone(views.okButton);

		views.listView.setDivider(null);

		ContactsCache contactsProvider = DependencyLocator.getInstance3(ContactsCache.class);
		GroupCache addressBookSource = DependencyLocator.getInstance3(GroupCache.class);
		ContactStore exchangeContacts = DependencyLocator.getInstance3(ContactStore.class);

		selection.setContacts(contactsProvider.getContacts());
		selection.setContacts(exchangeContacts.getAllEmailAddresses());
		selection.filterContacts(addressBookSource.getAll());
		selection.setShowAll(false);

		// unfiltered false makes rows come from filter results, limit Integer.MAX_VALUE keeps
		// every match, and the trailing true is passed on to ContactMatcher.
		adapter = new ContactAdapter(getContext(), account, selection.getContacts(), selection.getSelectedIds(), false,
				Integer.MAX_VALUE, true);
		views.listView.setAdapter(adapter);
		SelectionCallback selectionCallback = new SelectionCallback(adapter, views) {
			@Override
			public void onCountChanged(int count) {
				// A count of zero gives an empty title instead of 0; a count of 3 gives the title
				// 3.
				Object p = "";
				if (count != 0) {
					p = count;
				}

				ContactPickerDialog.this.setTitle("" + p);
			}
		};
		selection.setListener(selectionCallback);

		// Connects the search field and its clear button with the adapter.
		SearchFilterBinder.create(views.filterText, views.clearButton, adapter);

		MailUtils.applyBackground(views.filterContainer);

		// Fires the callback once so the title reflects any selection already present.
		selection.notifyCount();
	}

	private static final int MENU_REVIEW = 173;
	private static final int MENU_CLOSE = 37;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemUtils.addMenuItemWithIconResFlags(menu, MENU_REVIEW, Strings.keepString("Review"), -1,
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItemUtils.addMenuItemWithIconResFlags(menu, MENU_CLOSE, Strings.getCloseLabel(), -1,
				MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Home-as-up shows a close icon but acts as cancel: the selection is cleared before
			// dismissing, unlike the Close item.
			clearAndDismiss();
		} else if (id == MENU_REVIEW) {
			showReview();
		} else if (id == MENU_CLOSE) {
			close();
		}

		// Returns the superclass result even when an item was handled here.
		return super.onOptionsItemSelected(item);
	}

	public void setContacts(List<ContactInfo> contactString) {
		// Preselects the given contacts in the shared selection.
		selection.select(contactString);
	}

}
