/*
 * Shows one account's bookmarked folders, from FoldersCache.getBookmarks2, in a drag-to-reorder
 * list sorted by ascending ordering. The account email arrives as the "Email" extra set by start,
 * and it must be read before the folder cache is chosen in onCreate. Dragging two rows swaps their
 * ordering values and passes both rows to refreshFolderAsync. Rows show only the folder name.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.fast.prototype.nav.customization.FoldersCache;
import com.elmelia.AccountHelper;
import com.elmelia.NotificationUtils;
import com.elmelia.ItemAdapter;
import com.elmelia.Strings;
import com.elmelia.animation.DynamicListView;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.library.R;

import java.util.Comparator;
import java.util.List;

import app.reflect.ViewBuilder;

public class ManageBookmarksActivity2 extends MdActivityStyled {

	private List<Object> folders;

	private FoldersCache folderStore;

	private FoldersListHolder holder = new FoldersListHolder();
	private ItemAdapter adapter;
	private boolean hasHeader = true;

	/**
	 * Sorts folders by ordering, smallest first, so the list matches the values moveFolder swaps.
	 */
	private static final Comparator<FolderRow> ORDERING_COMPARATOR = new Comparator<FolderRow>() {
		@Override
		public int compare(FolderRow lhs, FolderRow rhs) {
			return Compare.compareLongsAscending(lhs.ordering, rhs.ordering);
		}
	};

	private static class FoldersListHolder {
		ViewGroup container;
		DynamicListView listView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first: folderStore is chosen from the email this reads.
		readEmailExtra();

		folderStore = FoldersCache.forAccount(emailHolder.email);

		setContentView(R.layout.manage_accounts_screen);

		findListContainer();
		initList();
		initLifecycle();
	}

	private void findListContainer() {
		holder.container = (ViewGroup) AndroidUtils.findViewByIdActivity(this, R.id.list_container);
	}

	private void initList() {
		folders = AndroidUtils.newArrayList();

		holder.listView = new DynamicListView(this) {

			@Override
			protected void swapItems(int index1, int index2) {
				moveFolder(index1, index2);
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
				final FolderRow bookmark = AndroidUtils.castUnchecked(item);

				View viewItem = AndroidUtils.findViewByIdView(view, R.id.item);
				View viewOverflowButton = AndroidUtils.findViewByIdView(view, R.id.overflow_button);

				TextView title = (TextView) AndroidUtils.findViewByIdView(view, R.id.title);
				TextView summary = (TextView) AndroidUtils.findViewByIdView(view, R.id.summary);

				NotificationUtils.styleListItem(getStyle(), -1, view, viewItem, null, viewOverflowButton, title, summary);

				viewOverflowButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				title.setText(bookmark.name);
				if (bookmark.email != null) {
					summary.setText(AccountHelper.getDisplayLabel(bookmark.email));
				} else {
					summary.setText(Strings.allAccounts());
				}

				// The summary text is set but then hidden along with the overflow button, leaving
				// only the folder name visible.
				AndroidUtils.setGone(summary);
				AndroidUtils.setGone(viewOverflowButton);
			}
		};
		adapter.setItems(folders);

		holder.listView.setAdapter(adapter);
		holder.listView.setDivider(null);

		loadFolders();
	}

	private void loadFolders() {
		List<FolderRow> items = folderStore.getBookmarks2();

		AndroidUtils.sortList(items, ORDERING_COMPARATOR);
		folders = AndroidUtils.castUnchecked(items);

		adapter.setItems(folders);
	}

	private void moveFolder(int index1, int index2) {
		// list positions count the header row
		if (hasHeader) {
			index1--;
			index2--;
		}

		// Under the header, positions 1 and 2 become indices 0 and 1; the folders swap places and
		// exchange ordering, e.g. 3 and 8, so each takes the value of its new slot.
		AndroidUtils.swap(folders, index1, index2);

		FolderRow bookmark1 = (FolderRow) folders.get(index1);
		FolderRow bookmark2 = (FolderRow) folders.get(index2);

		long order = bookmark1.ordering;
		bookmark1.ordering = bookmark2.ordering;
		bookmark2.ordering = order;

		// Both changed rows are handed to the cache asynchronously.
		folderStore.refreshFolderAsync(bookmark1);
		folderStore.refreshFolderAsync(bookmark2);
	}

	/**
	 * Launches this screen for one account; the "Email" key must match the one readEmailExtra
	 * reads.
	 */
	public static void start(Context context, String email) {
		Bundle extras = new Bundle();
		extras.putString("Email", email);
		AndroidUtils.startActivityWithExtras(context, ManageBookmarksActivity2.class, extras);
	}

	private void initLifecycle() {
	}

	private EmailHolder emailHolder = new EmailHolder();

	private static class EmailHolder {
		String email;
	}

	private void readEmailExtra() {
		Intent intent = getIntent();
		emailHolder.email = intent.getStringExtra("Email");
	}
}
