/*
 * Shows a bar with the count of spam messages auto-moved for an account and hides it while the
 * count is zero. It recomputes on the main thread when an auto-move change event's string equals
 * the account name. A tap on the bar opens the account's spam folder and resets the count.
 */
package com.elmelia.bars;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.IntPairEvent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.spam.automove.AutoMoveChangedListener;
import com.elmelia.spam.automove.SpamAutoMoveCounter;

public class SpamAutoMoveBar implements View.OnClickListener {

	private View bar;

	private TextView text;

	public SpamAutoMoveBar(String accountName, Activity activity, ActivityHost host, int parentContainerId) {
		this.accountName = accountName;
		this.activity = activity;
		this.host = host;
		settingsRepository = DependencyLocator.getInstance(IntPairEvent.class);
		spamAutoMoveService = DependencyLocator.getInstance(SpamAutoMoveCounter.class);
		createBar(host, activity.getLayoutInflater(), parentContainerId);
		subscribe();

		updateVisibility();
	}

	private void createBar(ActivityHost host, LayoutInflater inflater, int parentContainerId) {
		bar = inflater.inflate(R.layout.spam_auto_move_bar, null);
		{
			LinearLayout container = (LinearLayout) host.findContainer(parentContainerId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(bar, params);
			container.invalidate();
		}

		text = (TextView) bar.findViewById(R.id.text);

		bar.setOnClickListener(this);
	}

	private EventBus2 eventBus = new EventBus2();

	private IntPairEvent settingsRepository;

	private ActivityHost host;

	private String accountName;

	private SpamAutoMoveCounter spamAutoMoveService;

	private Activity activity;

	static boolean isFolderMatch(SpamAutoMoveBar that, String folder) {
		return that.matchesFolder(folder);
	}

	static void updateOnMain(SpamAutoMoveBar that) {
		that.updateVisibility();
	}

	private void subscribe() {
		settingsRepository.b(eventBus, new AutoMoveChangedListener() {

			@Override
			public void onChanged(String folder) {
				// Events whose string differs from accountName are ignored; matchesFolder compares
				// with the account name.
				boolean isFolderMatch = isFolderMatch(SpamAutoMoveBar.this, folder);

				if (!isFolderMatch) {
					return;
				}

				onSpamFolderChanged();
			}
		});
	}

	private void openSpamFolder() {
		AccountPreferences preferences = AccountPreferences.forEmail(accountName);
		// No spam folder is configured. This returns before the count reset, so the count stays as
		// it was.
		if (AndroidUtils.isEmptyString(preferences.spamFolder)) {
			// With no spam folder configured, the method returns before the reset, so the count
			// stays as it was.
			return;
		}
		MessagesHostActivity.openMessages(activity, accountName, preferences.spamFolder, preferences.spamName);
		// The count is reset only after the folder has been opened.
		DependencyLocator.getInstance(SpamAutoMoveCounter.class).resetCount(accountName);
	}

	private boolean matchesFolder(String folder) {
		return AndroidUtils.equal(accountName, folder);
	}

	private void updateVisibility() {
		bar.setVisibility(View.GONE);
		// Any nonzero count shows the bar; a count of 3, for example, is formatted into
		// spamCountFormat to build the text.
		int count = spamAutoMoveService.getCount(accountName);

		if (count == 0) {
			return;
		}

		bar.setVisibility(View.VISIBLE);
		String s = String.format(Strings.spamCountFormat(), count);
		text.setText(s);
	}

	protected void onSpamFolderChanged() {
		host.runOnMain(new Runnable() {
			
			@Override
			public void run() {
				updateOnMain(SpamAutoMoveBar.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only taps on the bar itself are handled, since no other view gets this listener.
		if (v == bar) {
			openSpamFolder();
		}
	}
}
