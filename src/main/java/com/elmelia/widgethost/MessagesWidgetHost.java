package com.elmelia.widgethost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.elmelia.GlobalEventBus;
import com.elmelia.SyncTarget;
import com.elmelia.UiHelper;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.cache.VisibleUnreadCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.channels.TaskCallback;
import com.elmelia.dependency.Ioc;
import com.elmelia.eventing.EventBus2;
import com.elmelia.filter.Filter2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.MessageActions;
import com.elmelia.models.OnFolderContentChangedListener;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.utils.AppUtils;
import com.elmelia.widget.commons.ScreenReceiver;
import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.WidgetBase;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.pub.commons.utils.StringUtils;

import app.events.IntPairEvent;
import app.ui.callbacks.MessageListHost;
import callbacks.ScreenOnHandler;
import mail.folders.MailFolder;
import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;
import mail.model.ListState;
import mail.model.MailAction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the widgets read from the app: the accounts with their inbox unread counts, the list theme,
 * the network state and the icons the icon widget can show. It also keeps them current: a change
 * of folder content (new, read or deleted mail) redraws every widget, or while the screen is off
 * the next screen-on does.
 */
public class MessagesWidgetHost implements MessageListHost {
	/**
	 * The icon widget offers the five notification icons.
	 */
	private static final int ICONS_COUNT = 5;

	private final EventBus2 subscription = new EventBus2();
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private final Runnable update = this::updateWidgets;
	/**
	 * The uids the rows' trackings are registered under: TrackingOperations holds them only as long
	 * as their keys live.
	 */
	private final Set<String> trackedUids = new HashSet<String>();

	public MessagesWidgetHost() {
		Ioc.get(GlobalEventBus.class).subscribe(subscription, new OnFolderContentChangedListener() {
			@Override
			public void onFolderContentChanged() {
				if (ScreenReceiver.screenState != ScreenReceiver.SCREEN_OFF_STATE) {
					mainThread.removeCallbacks(update);
					mainThread.post(update);
				}
			}
		});
		DependencyLocator.getInstance3(IntPairEvent.class).subscribe(subscription, new ScreenOnHandler() {
			@Override
			public void send() {
				updateWidgets();
			}
		});
	}

	/**
	 * Every widget's count, and the rows of each account's list widgets, loaded once for each account.
	 */
	private void updateWidgets() {
		List<WidgetBase> widgets = WidgetViewManager.getWidgetViews(FolderDisplayMode.all);
		if (widgets.isEmpty()) {
			return;
		}
		List<AccountSummary> accounts = loadItems(null);
		for (WidgetBase widget : widgets) {
			WidgetViewManager.refreshCount(widget, accounts);
		}
		for (String email : WidgetViewManager.getAccountNamesByType(FolderDisplayMode.list)) {
			List<MailFolder> rows = listFolders(email);
			MailListWidget widget = null;
			while ((widget = WidgetViewManager.findWidgetView(FolderDisplayMode.list, email, widget)) != null) {
				widget.reload(rows);
			}
		}
	}

	private Context context() {
		return AndroidUtils.getContext();
	}

	@Override
	public int getUnreadCount() {
		int count = 0;
		for (AccountSummary a : loadItems(null)) {
			count += a.unreadCount;
		}
		return count;
	}

	@Override
	public boolean isSyncing() {
		return DependencyLocator.getInstance3(com.elmelia.second.SyncRegistry.class).isSyncing();
	}

	@Override
	public boolean isConnected() {
		return !DependencyLocator.getInstance3(NetworkStatus.class).isDown();
	}

	@Override
	public int getSelectedIndex() {
		return ICONS_COUNT;
	}

	@Override
	public int resolveIndex(int index) {
		return UiHelper.getNotificationIconRes(index + 1);
	}

	@Override
	public MessageListTheme getMessageList() {
		return MessageListTheme.get(context());
	}

	@Override
	public ListState getViewState() {
		return new ListState();
	}

	/**
	 * The accounts with their inbox unread counts: all of them for null, else those with the given
	 * emails, in that order.
	 */
	@Override
	public List<AccountSummary> loadItems(List<String> orderedIds) {
		List<AccountModel> accounts = DependencyLocator.getInstance3(AccountStore.class).getVisibleAccounts();
		List<AccountSummary> items = AndroidUtils.newArrayList();
		if (orderedIds == null) {
			for (AccountModel a : accounts) {
				items.add(toSummary(a.email));
			}
			return items;
		}
		for (String email : orderedIds) {
			for (AccountModel a : accounts) {
				if (AndroidUtils.equalsIgnoreCase(a.email, email)) {
					items.add(toSummary(a.email));
				}
			}
		}
		return items;
	}

	private AccountSummary toSummary(String email) {
		AccountPreferences prefs = AccountPreferences.get(email);
		String name = prefs == null ? email : prefs.getAccountDisplayName();
		int unread = DependencyLocator.getInstance3(VisibleUnreadCounter.class).countFor(email, FolderUtils.ROOT_ID);
		return new AccountSummary(name, unread, email);
	}

	/**
	 * The list widget's row click: opens the message (its id) in the account's inbox.
	 */
	@Override
	public void notifyError(String summary, String detail) {
		Intent intent = createViewIntent(detail);
		intent.putExtra("OpenMessage", true);
		intent.putExtra("Uid", summary);
		context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * A new message from the account; Action 0 is a new message (1-3 are the replies and forward).
	 */
	@Override
	public Intent createComposeIntent(String id) {
		Intent intent = new Intent(context(), MessageComposeActivity.class);
		intent.putExtra("Action", 0);
		intent.putExtra("Email", id);
		return intent;
	}

	/**
	 * Opens the inbox of the account.
	 */
	@Override
	public Intent createViewIntent(String id) {
		return MessagesHostActivity.createMessagesIntentWithGroup2(context(), id, FolderUtils.ROOT_ID, FolderUtils.INBOX_LABEL, false, false);
	}

	/**
	 * Compose opens a new message; refresh checks the account as the list's Refresh does; move opens
	 * the widget's move screen; the flag, delete and spam actions go to the checked inbox messages
	 * (their ids) as the list's do.
	 */
	@Override
	public Object startAction(Activity activity, MailAction action, String profileId, List<String> messageIds) {
		if (action == MailAction.compose) {
			context().startActivity(createComposeIntent(profileId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return null;
		}
		if (action == MailAction.refresh) {
			AppUtils.refreshAccountWith(profileId, Listeners.EMPTY_RUNNABLE);
			return null;
		}
		String[] uids = messageIds.toArray(new String[0]);
		if (action == MailAction.move) {
			WidgetEdgetMoveActivity.start(profileId, uids);
			return null;
		}
		MessageActions actions = new MessageActions(profileId, FolderUtils.ROOT_ID, null, false, false);
		TaskCallback callback = task -> {
			if (task.error != null) {
				Track.me("Widgets", "%s: %s", task.error, profileId);
			}
		};
		if (action == MailAction.markAsRead || action == MailAction.markAsUnread) {
			actions.setSeen(uids, action == MailAction.markAsRead, callback);
		} else if (action == MailAction.setFlag || action == MailAction.clearFlag) {
			actions.setFlagged(uids, action == MailAction.setFlag, callback);
		} else if (action == MailAction.deleteLoc || action == MailAction.deleteLocServ || action == MailAction.deleteBasedOnPreferences) {
			actions.run4(uids, action == MailAction.deleteLoc ? SyncTarget.DeviceOnly : action == MailAction.deleteLocServ ? SyncTarget.DeviceAndServer : SyncTarget.BasedOnPreferences, callback);
		} else if (action == MailAction.spam) {
			actions.moveMessages(uids, profileId, AccountPreferences.forEmail(profileId).spamFolder, true, false, callback);
		} else if (action == MailAction.notSpam) {
			actions.markSpam(uids, SpamVerdict.Ham, callback);
		}
		return null;
	}

	/**
	 * Spam moves to the account's spam folder as the list's spam does once it has one (the list asks
	 * for it the first time), so the widget offers it only then.
	 */
	@Override
	public boolean canHandle(MailAction action, String profileId) {
		return action == MailAction.spam ? !StringUtils.isNullOrEmpty(AccountPreferences.forEmail(profileId).spamFolder) : action != MailAction.compose && action != MailAction.refresh && action != MailAction.selectAll;
	}

	@Override
	public void selectItem(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getPosition() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MailFolder getFolder(int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The list widget's rows: the account's inbox messages, newest first, each id tracked as the
	 * list's rows are (the move screen wants it).
	 */
	@Override
	public List<MailFolder> listFolders(String message) {
		List<MailFolder> rows = AndroidUtils.newArrayList();
		for (MessageRecord m : DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class).findMessages(new String[] { message }, FolderUtils.ROOT_ID, false, -1, 0, 99, new Filter2())) {
			MailFolder row = new MailFolder();
			row.id = row.uid = String.valueOf(m.id);
			row.email = message;
			row.subject = m.subject;
			row.sender = MessageAddressUtils.joinAddresses(m.fromAddresses);
			row.date = m.createdDate;
			row.unread = !m.seen;
			row.flagged = m.flagged;
			row.answered = m.answered;
			row.hasAttachments = m.hasAttachment;
			trackedUids.add(row.uid);
			TrackingOperations.registerRow(row.uid, new RowTracking(m));
			rows.add(row);
		}
		return rows;
	}
}
