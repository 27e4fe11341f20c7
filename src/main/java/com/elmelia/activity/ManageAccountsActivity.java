/*
 * Shows the user's accounts in a drag-to-reorder list with a locked header row, and offers a popup
 * menu per account to rename, edit, set up SMTP backup or delete it. Account models come from
 * AppUtils.getModels(), are sorted, and are handed to the adapter. Every change path (activity
 * result, rename, delete, event-bus notice) ends in loadAccounts, which rebuilds the list or
 * closes the screen when no accounts remain. Dragging swaps two entries and exchanges their
 * ordering values, writing both back to the model store.
 */
package com.elmelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.AccountHelper;
import com.elmelia.AccountUtils;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.Comparators;
import com.elmelia.ItemAdapter;
import com.elmelia.NotificationUtils;
import com.elmelia.StringListener;
import com.elmelia.Strings;
import com.elmelia.TextChangeListener;
import com.elmelia.ThemeIcons;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.account.AccountSetupLauncher;
import com.elmelia.animation.DynamicListView;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.smtpbackup.SmtpProvidersListActivity;
import com.elmelia.swipe.ListViewHelper;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

import app.reflect.ViewBuilder;

public class ManageAccountsActivity extends MdActivityStyled {

	/**
	 * Backing list shared with the adapter; it holds AccountModel objects typed as Object and is
	 * replaced on each load.
	 */
	private List<Object> accounts;

	private AccountsListHolder holder = new AccountsListHolder();
	private ItemAdapter adapter;
	/**
	 * True when the adapter adds a header row at list position 0; it decides which end of the list
	 * is locked against dragging and shifts drag positions by one in moveAccount.
	 */
	private boolean hasHeader = true;
	private ThemeIcons settings;

	private static class AccountsListHolder {
		ViewGroup container;
		DynamicListView listView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Only successful results for request code 17 are handled; all others are ignored.
		if (requestCode == 17 && resultCode == RESULT_OK) {
			handleActivityResult(imageReturnedIntent);
		}
	}

	private void handleActivityResult(Intent imageReturnedIntent) {
		NotificationUtils.handleResult(imageReturnedIntent);
		// Reloads after the result is processed so the list shows any account the result added or
		// changed.
		loadAccounts();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 58 is the one matched in onOptionsItemSelected; settings must already be set,
		// which onCreate does before the menu is built.
		MenuItemUtils.addMenuItemWithDrawable(menu, 58, Strings.addAccount(), settings.addAccountIcon);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 58: {
			NotificationUtils.startAddAccount(getContext());
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = NotificationUtils.getThemeIcons(this);

		setContentView(R.layout.manage_accounts_screen);

		// Order matters: the container must be found before initAccountsList adds the list into
		// it, and the adapter must exist before an event can trigger a reload.
		findListContainer();
		initAccountsList();
		initLifecycle();
	}

	private void findListContainer() {
		holder.container = (ViewGroup) AndroidUtils.findViewByIdActivity(this, R.id.list_container);
	}

	private void initAccountsList() {
		accounts = AndroidUtils.newArrayList();

		// Maps each list position to the target index reported by onItemMoved; bindDataView reads
		// it back so reused rows keep their offset, with 0 for positions never moved.
		final Map<Integer, Integer> offsets = AndroidUtils.newHashMap();

		holder.listView = new DynamicListView(this) {

			@Override
			protected void swapItems(int index1, int index2) {
				moveAccount(index1, index2);
			}

			@Override
			protected void onItemMoved(int srcIndex, int dstIndex) {
				offsets.put(srcIndex, dstIndex);
				View child = ListViewHelper.getChildForPosition(holder.listView, srcIndex);
				if (child != null) {
					setItemOffset(child, dstIndex);
				}
			}
		};

		// Locking the first item keeps the header row from being dragged; without a header the
		// last row is locked instead.
		if (hasHeader) {
			holder.listView.setFirstItemLocked(true);
		} else {
			holder.listView.setLastItemLocked(true);
		}

		// Clears the container so the dynamic list is its only child, filling both dimensions.
		holder.container.removeAllViews();
		ViewBuilder.addView2(holder.container, holder.listView).fillBoth();

		adapter = new ExtraRowListAdapter(this, R.layout.manage_accounts_item, hasHeader) {
			@Override
			protected void bindDataView(View view, Object item, final int position) {
				final AccountModel account = AndroidUtils.castUnchecked(item);

				View viewItem = AndroidUtils.findViewByIdView(view, R.id.item);
				View viewStripe = AndroidUtils.findViewByIdView(view, R.id.color_mark);
				final View viewOverflowButton = AndroidUtils.findViewByIdView(view, R.id.overflow_button);

				TextView nameView = (TextView) AndroidUtils.findViewByIdView(view, R.id.name);

				NotificationUtils.styleListItem(getStyle(), account.color, view, viewItem, viewStripe, viewOverflowButton, nameView, null);

				AndroidUtils.useSoftwareLayer(viewStripe, viewOverflowButton, viewItem);

				viewStripe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAccountSettings(account);
					}
				});

				viewOverflowButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAccountMenu(viewOverflowButton, account);
					}
				});

				nameView.setText(AccountHelper.getDisplayLabel(account.email));

				// The combined inbox gets no overflow button, so its row has no account menu;
				// showViews restores the button on rows reused for other accounts.
				if (AppUtils.isCombinedInbox(account.email)) {
					AndroidUtils.setGone(viewOverflowButton);
				} else {
					AndroidUtils.showViews(viewOverflowButton);
				}

				// A position with no recorded move falls back to offset 0.
				Integer offset = offsets.get(position);
				offset = offset == null ? 0 : offset;
				setItemOffset(view, offset);
			}
		};
		adapter.setItems(accounts);

		holder.listView.setAdapter(adapter);
		holder.listView.setDivider(null);

		loadAccounts();
	}

	private void initLifecycle() {
		// The reload is posted through runOnUi so the adapter is only updated from the UI thread,
		// whatever thread delivers the event.
		eventBus.subscribe(events, new StringListener() {
			@Override
			public void onString(final String email) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						reloadAccounts(email);
					}
				});
			}
		});
	}

	private void loadAccounts() {
		List<AccountModel> items = AppUtils.getModels().getAll();
		// With no accounts left, for example after the last is deleted, the screen closes instead
		// of showing an empty list, and the adapter keeps its previous items.
		if (AndroidUtils.isEmptyList(items)) {
			finish();
			return;
		}

		// Sorting by stored index makes list order match the ordering values that moveAccount
		// later swaps.
		AndroidUtils.sortList(items, Comparators.BY_MODEL_INDEX_H);
		accounts = AndroidUtils.castUnchecked(items);

		adapter.setItems(accounts);
	}

	private void reloadAccounts(String email) {
		loadAccounts();
	}

	private void renameAccount(final String email) {
		final AccountPreferences p = AccountPreferences.forEmail(email);

		final AutoCompleteDialog d = createRenameDialog(p.accountNickname);
		// Only the positive button saves: the nickname is stored and broadcast, the
		// TextChangeListener is told which email changed, and the list reloads to show the new
		// label.
		d.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				p.accountNickname = d.getText();
				p.saveAndNotify();
				AndroidUtils.getDependency(TextChangeListener.class).onChanged(email);
				loadAccounts();
			}
		});
		d.showDialog();
	}

	private void openAccountSettings(AccountModel account) {
		NotificationUtils.openAccountPreferences(this, account.email);
	}

	/**
	 * Test-mode action: for accounts whose incoming server uses an auth token, appends a suffix to
	 * both incoming and outgoing passwords and saves them; other accounts are left unchanged.
	 */
	private void corruptAuthToken(String email) {
		ProviderPair servers = DependencyLocator.get(ProviderFinder.class).getServers(email);
		if (!servers.incoming.isAuthToken) {
			return;
		}

		servers.incoming.password = servers.incoming.password + "_BAD";
		servers.outgoing.password = servers.outgoing.password + "_BAD";

		servers.incoming.saveSettings();
		servers.outgoing.saveSettings();
	}

	/**
	 * Test-mode action that clears the stored auth password for the account's server pair.
	 */
	private void invalidateAuthToken(String email) {
		ProviderPair servers = DependencyLocator.get(ProviderFinder.class).getServers(email);

		AppUtils.clearAuthPassword(servers);
	}

	private void showAccountMenu(View button, final AccountModel account) {
		List<ToolbarItem> list = AndroidUtils.newArrayList();

		list.add(AppUtils.newToolbarItem(66, Strings.rename()));
		list.add(AppUtils.newToolbarItem(59, Strings.editAccount()));
		list.add(AppUtils.newToolbarItem(60, Strings.smtpBackup()));
		list.add(AppUtils.newToolbarItem(61, Strings.deleteAccount()));

		// These three entries appear only in test mode; their ids are handled in onItemClick
		// below.
		if (AppUtils.isTestMode()) {
			list.add(AppUtils.newToolbarItem(106, Strings.keepText("Invalidate Auth Token")));
			list.add(AppUtils.newToolbarItem(107, Strings.keepText("Corrupt Auth Token")));
			list.add(AppUtils.newToolbarItem(120, Strings.keepText("Refresh Auth Token")));
		}

		PopupMenus.createOverflowPopup(button, list, new ToolbarCallback() {
			@Override
			public void onItemClick(int commandId, View anchor) {
				if (commandId == 59) {
					AccountSetupLauncher.startSetupActivity(asActivity2(), account.email);
				} else if (commandId == 60) {
					SmtpProvidersListActivity.start(getContext(), account.email);
				} else if (commandId == 61) {
					confirmDeleteAccount(account);
				} else if (commandId == 66) {
					renameAccount(account.email);
				} else if (commandId == 106) {
					invalidateAuthToken(account.email);
				} else if (commandId == 120) {
					showNotImplemented(account.email);
				} else if (commandId == 107) {
					corruptAuthToken(account.email);
				} else {
					// Any command id not added to the list above is treated as an error.
					throw new UnexpectedException(commandId);
				}
			}

			@Override
			public boolean isOverflowEnabled() {
				return false;
			}
		});
	}

	private void showNotImplemented(String email) {
		showToast("Not implemented. See TEST menu for what we have");
	}

	private ManageAccountsActivity asActivity2() {
		return this;
	}

	private AutoCompleteDialog createRenameDialog(String name) {
		AutoCompleteDialog d = new AutoCompleteDialog(getContext());
		d.setTitle(Strings.rename());
		d.setText(name);
		d.setError("* " + Strings.nicknameNote());
		d.setInputType(InputType.TYPE_CLASS_TEXT);
		d.setHint(Strings.nicknameHint());
		return d;
	}

	/**
	 * Requires view to be a ViewGroup with exactly one child, otherwise throws
	 * UnexpectedException; the offset is passed unchanged to setVisibilitySafe on that child.
	 */
	protected void setItemOffset(View view, int offset) {
		ViewGroup group = (ViewGroup) view;
		if (group.getChildCount() != 1) {
			throw new UnexpectedException();
		}

		View child = group.getChildAt(0);
		AndroidUtils.setVisibilitySafe(child, offset);
	}

	private void moveAccount(int index1, int index2) {
		// list positions count the header row
		if (hasHeader) {
			index1--;
			index2--;
		}

		// Example with a header: dragging rows at positions 1 and 2 gives indices 0 and 1; if A
		// (ordering 5) and B (ordering 7) sat there, after the swap B is at 0 with ordering 5 and
		// A at 1 with ordering 7.
		AndroidUtils.swap(accounts, index1, index2);

		AccountModel emailItem1 = (AccountModel) accounts.get(index1);
		AccountModel emailItem2 = (AccountModel) accounts.get(index2);

		int order = emailItem1.ordering;
		emailItem1.ordering = emailItem2.ordering;
		emailItem2.ordering = order;

		// Both new ordering values are written so the next sorted load reproduces the dragged
		// order.
		AppUtils.getModels().updateOrdering(emailItem1.email, emailItem1.ordering);
		AppUtils.getModels().updateOrdering(emailItem2.email, emailItem2.ordering);
	}

	private void confirmDeleteAccount(final AccountModel account) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				deleteAccount(account);
			}
		};

		// No prompt is shown in this method; deleteAccount is run through
		// AccountUtils.runInBackground.
		AccountUtils.runInBackground(getContext(), runnable);
	}

	private void deleteAccount(AccountModel account) {
		// Removes the account, then reloads, which closes the screen if it was the last one.
		AccountUtils.onAccountRemoved(account);

		loadAccounts();
	}
}
