/*
 * Shows how long ago the last sync happened, for lists of the local Drafts folder where some
 * protocol account has a drafts folder set; otherwise the view stays hidden. The constructor
 * computes that gate once into syncEnabled. It then fills the text, starts a Handler refresh loop
 * and ties that loop to the view's window attachment. Change notifications from the inherited
 * settings source are moved to the UI thread and rerun the same text update. That update reads the
 * time from a shared SyncTimeHolder.
 */
package com.elmelia.activity.messageslist.components;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.TimeUtils;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.AccountHelper;
import com.elmelia.AdsListFragment;
import com.elmelia.SyncTimeChangeListener;
import com.elmelia.SyncTimeHolder;
import com.elmelia.activity.messageslist.MessagesListArgs;
import com.elmelia.library.R;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

import java.util.Date;

public class LastSyncTimeComponent extends MessagesListComponent {
	private MessagesListArgs model;

	private Handler handler;
	private TextView lastSyncView;
	private SyncTimeHolder syncStatus;
	private boolean syncEnabled;

	public LastSyncTimeComponent(AdsListFragment host, MessagesListArgs model) {
		super(host);
		this.model = model;

		syncStatus = DependencyLocator.getInstance3(SyncTimeHolder.class);
		// Evaluated once here, so a later change to the accounts' drafts folders does not turn the
		// display on or off for this instance.
		this.syncEnabled = hasDraftsFolder();

		lastSyncView = (TextView) Utils.findViewByIdFragment(host, R.id.last_sync_time);

		handler = new Handler();

		if (syncEnabled) {
			updateLastSyncText();
			postDelayedRefresh();
			// Each handler clears pending callbacks before doing anything else, so one refresh
			// chain survives detach and attach cycles; without the removal each reattach would add
			// another chain.
			lastSyncView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					handler.removeCallbacksAndMessages(null);
					postDelayedRefresh();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// Stops the loop while the view is off screen; attaching starts it again.
					handler.removeCallbacksAndMessages(null);
				}
			});
		} else {
			lastSyncView.setVisibility(View.GONE);
		}
		// Subscribes even when sync is disabled; onSyncChanged then returns without touching the
		// view.
		subscribeToChanges();
	}

	private void subscribeToChanges() {
		settings.subscribe(events, new SyncTimeChangeListener() {
			@Override
			public void onChanged() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onSyncChanged();
					}
				});
			}
		});
	}

	private boolean isLocalDraftsFolder() {
		return AppUtils.isLocalDraftsFolder(model.path);
	}

	// Refreshes the text and re-posts itself every 20 seconds.
	private void postDelayedRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLastSyncText(LastSyncTimeComponent.this);
				scheduleRefresh(LastSyncTimeComponent.this);
			}
		}, DateUtils.secondsToMilliseconds(20));
	}

	/**
	 * True when this list shows the local Drafts folder and any protocol account, not only this
	 * list's, has a drafts folder set.
	 */
	private boolean hasDraftsFolder() {
		if (!isLocalDraftsFolder()) {
			return false;
		}
		for (String email : AccountHelper.getProtocolAccounts()) {
			AccountPreferences ap = AccountPreferences.forEmail(email);
			if (ap.draftsFolder != null) {
				return true;
			}
		}
		return false;
	}

	static void scheduleRefresh(LastSyncTimeComponent c) {
		c.postDelayedRefresh();
	}

	static void refreshLastSyncText(LastSyncTimeComponent c) {
		c.updateLastSyncText();
	}

	private void updateLastSyncText() {
		Date now = new Date();
		Date last = syncStatus.getLastChanged();

		// A null time hides the view rather than showing a zero duration.
		if (last != null) {
			lastSyncView.setVisibility(View.VISIBLE);
		} else {
			lastSyncView.setVisibility(View.GONE);
		}

		if (last != null) {
			// The delta between now and last is cut to whole seconds before formatting; for
			// example, 90 000 ms becomes 90 seconds.
			long seconds = DateUtils.millisecondsToSeconds(DateUtils.delta(now, last));
			String duration = TimeUtils.formatDuration(seconds);
			lastSyncView.setText(String.format("Last sync %s ago.", duration));

		}
	}

	protected void onSyncChanged() {
		if (!syncEnabled) {
			return;
		}
		updateLastSyncText();
	}

}
