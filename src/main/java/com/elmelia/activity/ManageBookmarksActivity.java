/*
 * Lists saved bookmarks in a drag-to-reorder list and lets the user add, configure, label or
 * delete them. Bookmarks come from the BookmarkCache singleton, sorted by their ordering value;
 * dragging two rows swaps their ordering and saves both by id. Adding a bookmark opens the folder
 * screen for one account with request code 11, and the returned email, path and name become a new
 * bookmark. The list reloads whenever a bookmark-change event arrives on the event bus.
 */
package com.elmelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.AccountHelper;
import com.elmelia.FolderChooser;
import com.elmelia.FolderPickListener;
import com.elmelia.FolderSyncSettingsDialog;
import com.elmelia.ItemAdapter;
import com.elmelia.NotificationUtils;
import com.elmelia.ProtocolChecker;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.folderslist.FolderLabelListener;
import com.elmelia.animation.DynamicListView;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkChangeListener;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.Comparators;
import com.elmelia.utils.AppUtils;

import java.util.List;

import app.reflect.ViewBuilder;

public class ManageBookmarksActivity extends MdActivityStyled {

	private List<Object> bookmarks;

	/**
	 * Same store that moveBookmark updates through AppUtils.getSingleton(); here it serves reads
	 * and deletes.
	 */
	private BookmarkCache bookmarkStore = AppUtils.getSingleton();

	private BookmarksListHolder holder = new BookmarksListHolder();
	private ItemAdapter adapter;
	private boolean hasHeader = true;
	private ThemeIcons settings;

	private static class BookmarksListHolder {
		ViewGroup container;
		DynamicListView listView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (requestCode == 11 && resultCode == RESULT_OK) {
			String email = imageReturnedIntent.getStringExtra("Email");
			String path = imageReturnedIntent.getStringExtra("Path");
			String name = imageReturnedIntent.getStringExtra("Name");

			// A bookmark is added only when both path and name came back; email may be null, and
			// no reload happens in this method.
			boolean stored = path != null && name != null;

			if (stored) {
				BookmarkUtils.addBookmark(email, path, name);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 70, matched in onOptionsItemSelected, starts the add-bookmark flow.
		MenuItemUtils.addMenuItemWithDrawable(menu, 70, Strings.addBookmark(), settings.addBookmarkIcon);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 70: {
			openBookmarkFolder();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = NotificationUtils.getThemeIcons(this);

		// Reuses the accounts screen layout, which provides the list_container this class fills.
		setContentView(R.layout.manage_accounts_screen);

		findListContainer();
		initList();
		initLifecycle();
	}

	private void findListContainer() {
		holder.container = (ViewGroup) AndroidUtils.findViewByIdActivity(this, R.id.list_container);
	}

	private void initList() {
		bookmarks = AndroidUtils.newArrayList();

		holder.listView = new DynamicListView(this) {

			@Override
			protected void swapItems(int index1, int index2) {
				moveBookmark(index1, index2);
			}
		};

		// Locking the first item keeps the header row from being dragged.
		if (hasHeader) {
			holder.listView.setFirstItemLocked(true);
		} else {
			holder.listView.setLastItemLocked(true);
		}

		holder.container.removeAllViews();
		ViewBuilder.addView2(holder.container, holder.listView).fillBoth();

		adapter = new ExtraRowListAdapter(this, R.layout.manage_bookmarks_item, hasHeader) {
			@Override
			protected void bindDataView(View view, Object item, final int position) {
				final Bookmark bookmark = AndroidUtils.castUnchecked(item);

				View viewItem = AndroidUtils.findViewByIdView(view, R.id.item);
				final View viewOverflowButton = AndroidUtils.findViewByIdView(view, R.id.overflow_button);

				TextView title = (TextView) AndroidUtils.findViewByIdView(view, R.id.title);
				TextView summary = (TextView) AndroidUtils.findViewByIdView(view, R.id.summary);

				// Colour -1 and a null stripe are passed because bookmark rows look up no
				// colour-mark view.
				NotificationUtils.styleListItem(getStyle(), -1, view, viewItem, null, viewOverflowButton, title, summary);

				viewOverflowButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showBookmarkMenu(viewOverflowButton, bookmark);
					}
				});

				title.setText(bookmark.getDisplayName());
				// A bookmark with no email applies to all accounts, and its summary says so.
				if (bookmark.email != null) {
					summary.setText(AccountHelper.getDisplayLabel(bookmark.email));
				} else {
					summary.setText(Strings.allAccounts());
				}

				// Combined-inbox bookmarks get no overflow menu; the button is shown again on
				// reused rows for other bookmarks.
				if (AppUtils.isCombinedInbox(bookmark.email)) {
					AndroidUtils.setGone(viewOverflowButton);
				} else {
					AndroidUtils.showViews(viewOverflowButton);
				}
			}
		};
		adapter.setItems(bookmarks);

		holder.listView.setAdapter(adapter);
		holder.listView.setDivider(null);

		loadBookmarks();
	}

	private void moveBookmark(int index1, int index2) {
		// list positions count the header row
		if (hasHeader) {
			index1--;
			index2--;
		}

		AndroidUtils.swap(bookmarks, index1, index2);

		Bookmark bookmark1 = (Bookmark) bookmarks.get(index1);
		Bookmark bookmark2 = (Bookmark) bookmarks.get(index2);

		// Under the header, positions 1 and 2 map to indices 0 and 1; the two bookmarks swap
		// places and exchange ordering values, and both are saved by id so the sorted load keeps
		// the new order.
		long order = bookmark1.ordering;
		bookmark1.ordering = bookmark2.ordering;
		bookmark2.ordering = order;

		AppUtils.getSingleton().updateOrdering(bookmark1.id, bookmark1.ordering);
		AppUtils.getSingleton().updateOrdering(bookmark2.id, bookmark2.ordering);
	}

	private void showBookmarkMenu(View button, final Bookmark bookmark) {
		final List<ToolbarItem> list = AndroidUtils.newArrayList();

		boolean canSyncFolder = true;
		boolean canAddLabel = true;

		// Email bookmarks get neither sync settings nor labels. For folder bookmarks, sync needs a
		// non-root path and a protocol ProtocolChecker accepts, while a label needs the root path
		// or IMAP, so a root bookmark offers a label but no sync. Delete is always offered.
		if (!AppUtils.isEmailBookmark(bookmark)) {

			String protocol = MailUtils.encodeText(bookmark.email);
			canSyncFolder = !FolderUtils.isRootPath(bookmark.path) && ProtocolChecker.canUseProtocol(protocol, bookmark.path);
			canAddLabel = FolderUtils.isRootPath(bookmark.path) || ProtocolNames.isImap(protocol);

		} else {
			canSyncFolder = false;
			canAddLabel = false;
		}

		if (canSyncFolder) {
			list.add(AppUtils.newToolbarItem(68, Strings.syncSettings()));
		}
		if (canAddLabel) {
			list.add(AppUtils.newToolbarItem(23, Strings.addLabel()));
		}
		list.add(AppUtils.newToolbarItem(67, Strings.deleteBookmark()));

		PopupMenus.createOverflowPopup(button, list, new ToolbarCallback() {
			@Override
			public void onItemClick(int commandId, View anchor) {
				if (commandId == 68) {
					new FolderSyncSettingsDialog(getContext(), bookmark.email, bookmark.path, bookmark.name).show();
				} else if (commandId == 23) {
					components.get(FolderLabelListener.class).onFolderLabel(bookmark.email, bookmark.path);
				} else if (commandId == 67) {
					// Only deletes from the store; the shown list changes when a reload runs.
					bookmarkStore.deleteById(bookmark.id);
				} else {
					// Any command id not added above is treated as an error.
					throw new UnexpectedException(commandId);
				}
			}

			@Override
			public boolean isOverflowEnabled() {
				return false;
			}
		});
	}

	private void chooseFolder(List<String> emails) {
		FolderChooser.choose(this, emails, null, new FolderPickListener() {
			@Override
			public void onPick(String email) {
				openFolder(email);
			}
		});
	}

	private void openFolder(String email) {
		// Opens the folder screen at "/" with request code 11, which onActivityResult handles.
		FoldersScreenActivity.launchForResult(this, 11, email, "/", 2);
	}

	private void openBookmarkFolder() {
		List<String> accounts = AccountHelper.getEmailList();
		// Exactly one account skips the chooser; any other count, including zero, goes through
		// FolderChooser.
		if (accounts.size() == 1) {
			openFolder(accounts.get(0));
		} else {
			chooseFolder(accounts);
		}
	}

	private void initLifecycle() {
		// Any bookmark change reloads and re-sorts the whole list.
		eventBus.subscribe(events, new BookmarkChangeListener() {
			@Override
			public void onChanged() {
				reloadBookmarks();
			}
		});
	}

	private void loadBookmarks() {
		List<Bookmark> items = bookmarkStore.getAll();

		AndroidUtils.sortList(items, Comparators.BY_BOOKMARK_ORDER);
		bookmarks = AndroidUtils.castUnchecked(items);

		adapter.setItems(bookmarks);
	}

	private void reloadBookmarks() {
		loadBookmarks();
	}
}
