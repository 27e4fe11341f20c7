/*
 * List adapter for the home screen's bookmark rows, in some modes followed by one footer row.
 * setBookmarks sorts and stores the list, and getCount and getItem add the footer according to
 * mode. getView either shows the footer controls or fills a bookmark row through bindRow. Row data
 * comes from services fetched through DependencyLocator: folder flags, counters and the current
 * account value. A notifier subscription redraws the whole list on the UI thread whenever it
 * reports a change.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountHelper;
import com.elmelia.AdapterFactory;
import com.elmelia.ObservedValueChangeListener;
import com.elmelia.Comparators;
import com.elmelia.ObservedValue;
import com.elmelia.SpecialFolderIds;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class BookmarksAdapter extends BaseAdapter {

	private List<Bookmark> bookmarks = AndroidUtils.emptyList();
	private EventBus2 changes = new EventBus2();

	private HomeMode mode;
	private LayoutInflater inflater;
	private MdActivity activity;
	private FolderOptionsCache bookmarkFlags;
	private ObservedValue accountProvider;
	private int pendingCount;
	private IntPairEvent notifier;

	public BookmarksAdapter(MdActivity a, HomeMode mode) {
		this.activity = a;
		this.inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bookmarkFlags = DependencyLocator.getInstance3(FolderOptionsCache.class);
		this.accountProvider = DependencyLocator.getInstance3(ObservedValue.class);
		this.notifier = DependencyLocator.getInstance3(IntPairEvent.class);
		this.mode = mode;
		subscribeChanges();
	}

	/**
	 * runOnUi moves notifyDataSetChanged onto the activity's UI thread, whatever thread the
	 * notifier calls back on.
	 */
	private void subscribeChanges() {
		notifier.register(changes, new ObservedValueChangeListener() {
			@Override
			public void onChanged() {
				activity.runOnUi(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Looks up every row sub-view and sets the fixed labels. getView calls this on each bind,
	 * reused views included, and the holder is not stored on the view.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.bookmarkRow = AndroidUtils.findViewByIdView(view, R.id.bookmark);
		holder.manageBookmarksView = (TextView) AndroidUtils.findViewByIdView(view, R.id.manage_bookmarks);
		holder.clearButton = (Button) AndroidUtils.findViewByIdView(view, R.id.clear);
		holder.dividerView = AndroidUtils.findViewByIdView(view, R.id.divider);
		holder.counterView = (TextView) AndroidUtils.findViewByIdView(view, R.id.counter);
		holder.nameView = (TextView) AndroidUtils.findViewByIdView(view, R.id.name);
		holder.emailView = (TextView) AndroidUtils.findViewByIdView(view, R.id.email);
		holder.statusView = (TextView) AndroidUtils.findViewByIdView(view, R.id.status);
		holder.subscribedIcon = (ImageView) AndroidUtils.findViewByIdView(view, R.id.subscribed);
		holder.offlineIcon = (ImageView) AndroidUtils.findViewByIdView(view, R.id.offline);
		holder.colorMarkView = AndroidUtils.findViewByIdView(view, R.id.color_mark);
		holder.manageBookmarksView.setText(Strings.manageBookmarks() + "...");
		holder.clearButton.setText("Clear");
		return holder;
	}

	/**
	 * A missing cache entry counts as neither subscribed nor offline, so both icons are hidden.
	 */
	private void bindFlags(ViewHolder holder, Bookmark bookmark) {
		FolderOptions flags = bookmarkFlags.get(bookmark.email, bookmark.path);

		boolean subscribed = false;
		boolean offlined = false;
		if (flags != null) {
			offlined = flags.isOffline;
			subscribed = flags.isSubscribed;
		}

		holder.subscribedIcon.setVisibility(subscribed ? View.VISIBLE : View.GONE);
		holder.offlineIcon.setVisibility(offlined ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only a bookmark whose path is the current account id gets a label. Otherwise null is
	 * returned, which bindRow uses to hide the status view.
	 */
	private String getPathLabel(Bookmark bookmark) {
		if (AppUtils.isCurrentAccountId(bookmark.path)) {
			return accountProvider.getValue();
		}
		return null;
	}

	/**
	 * The email line is hidden for bookmarks with no email and for the combined inbox. The colour
	 * mark appears only when more than one account exists and the bookmark has an email.
	 */
	private void bindRow(int position, View view, ViewHolder holder) {
		Bookmark bookmark = bookmarks.get(position);

		holder.nameView.setText(bookmark.getDisplayName());

		if (!AndroidUtils.isEmptyString(bookmark.email)) {
			if (!AppUtils.isCombinedInbox(bookmark.email)) {
				AndroidUtils.showViews(holder.emailView);
				holder.emailView.setText(BookmarkUtils.getAccountName(bookmark.email));
			} else {
				AndroidUtils.setGone(holder.emailView);
			}
		} else {
			AndroidUtils.setGone(holder.emailView);
		}

		// The counter text joins an availability star and a non-zero count. Count 5 with the
		// folder available gives "* 5", count 0 available gives "*", and count 0 unavailable
		// leaves it empty.
		int count = DependencyLocator.getInstance3(SpecialFolderIds.class).lookup(bookmark.email, bookmark.path);

		String countString = "";
		if (count != 0) {
			countString += count;
		}

		if (BookmarkUtils.isFolderAvailable(bookmark)) {
			if (AndroidUtils.isEmptyString(countString)) {
				countString = "*";
			} else {
				countString = "* " + countString;
			}
		}

		holder.counterView.setText(countString);

		// Preferences are read on every bind, so size changes apply at the next redraw. The email
		// line is three quarters of the name size, e.g. 16 gives 12.
		Preferences preferences = Preferences.getCopy();
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, preferences.fontSize);
		holder.emailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 3 * preferences.fontSize / 4);

		boolean hasMultipleAccounts = AccountHelper.getAccountCount() > 1;
		boolean showColorMark = hasMultipleAccounts && AndroidUtils.isNotEmptyString(bookmark.email);
		if (showColorMark) {
			AndroidUtils.showViews(holder.colorMarkView);
			holder.colorMarkView.setBackgroundColor(AppUtils.lookupIndex(bookmark.email));
		} else {
			AndroidUtils.setGone(holder.colorMarkView);
		}

		bindFlags(holder, bookmark);

		String statusLabel = getPathLabel(bookmark);
		if (StringUtils.isNullOrEmpty(statusLabel)) {
			holder.statusView.setVisibility(View.GONE);
		} else {
			holder.statusView.setVisibility(View.VISIBLE);
		}
		// The text is set even when the label is null, so a reused view never keeps an earlier
		// row's text.
		holder.statusView.setText(statusLabel);

		AdapterFactory.onViewBound(this, position, view);
	}

	/**
	 * A null list is replaced by an empty one. The given list is sorted by bookmark order and kept
	 * by reference.
	 */
	public void setBookmarks(List<Bookmark> bookmarks) {
		if (bookmarks == null) {
			bookmarks = AndroidUtils.emptyList();
		}

		AndroidUtils.sortList(bookmarks, Comparators.BY_BOOKMARK_ORDER_C);
		this.bookmarks = bookmarks;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = bookmarks.size();

		if (mode == HomeMode.Bookmarks) {
			++count;
		}

		if (mode == HomeMode.NewMail && count != 0) {
			++count;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		if (position < AndroidUtils.sizeOf(bookmarks)) {
			return bookmarks.get(position);
		}

		if (mode == HomeMode.Bookmarks) {
			return AppUtils.LOCK;
		}

		if (mode == HomeMode.NewMail) {
			return AppUtils.LOCK2;
		}

		throw new UnexpectedException(mode);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, -1.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = AndroidUtils.inflateOrReuse(convertView, parent, inflater, R.layout.bookmarks_list_item);
		ViewHolder holder = createHolder(result);

		if (position == AndroidUtils.sizeOf(bookmarks)) {
			if (mode == HomeMode.Bookmarks) {
				AndroidUtils.setGone(holder.bookmarkRow);
				AndroidUtils.showViews(holder.manageBookmarksView);
				AndroidUtils.setGone(holder.clearButton);
				AndroidUtils.setGone(holder.dividerView);
			} else if (mode == HomeMode.NewMail) {

				AndroidUtils.setGone(holder.bookmarkRow);
				AndroidUtils.setGone(holder.manageBookmarksView);
				AndroidUtils.showViews(holder.clearButton);
				AndroidUtils.setGone(holder.dividerView);

				// The listener is set again on every bind of the footer; a click clears new-mail
				// notifications.
				holder.clearButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewMailNotifier.clearNotifications();
					}
				});
			} else {
				throw new UnexpectedException(mode);
			}
		} else {
			AndroidUtils.showViews(holder.bookmarkRow);
			AndroidUtils.setGone(holder.manageBookmarksView);
			AndroidUtils.setGone(holder.clearButton);
			AndroidUtils.showViews(holder.dividerView);
			bindRow(position, result, holder);
		}

		return result;
	}

	private static class ViewHolder {
		public TextView nameView;
		public TextView emailView;
		public TextView statusView;
		public TextView counterView;
		public ImageView subscribedIcon;
		public ImageView offlineIcon;
		public View colorMarkView;
		public View bookmarkRow;
		public TextView manageBookmarksView;
		public Button clearButton;
		public View dividerView;
	}

}
