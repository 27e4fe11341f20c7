package com.elmelia.newmail.notifications;

import android.content.Intent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Analytics;
import com.elmelia.models.FolderOptions;
import com.elmelia.newmail.IntentCallback;
import com.elmelia.newmail.IntentListener;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.newmail.NotificationData;
import com.elmelia.poc.MessageRecord;
import com.elmelia.service.ShortcutBadgeUpdater;
import app.mailbox.MailboxRef;
import app.render.MailboxEntry;

import java.util.List;

/**
 * Entry point for new-mail notifications: the sync code hands it the messages it stored, it keeps
 * them in NotificationCache and has NewMailNotifier2 (re)build the notification of their mailbox.
 * Notification actions and dismissals, and the user seeing them in the list, take their messages out again.
 */
public class NotificationService implements IntentCallback, IntentListener, Analytics {
	private static NotificationService instance;
	private NotificationCache cache = NotificationCache.getInstance();
	private NewMailNotifier2 notifier;

	public synchronized static NotificationService getInstance() {
		if (instance == null) {
			instance = new NotificationService();
		}
		return instance;
	}

	/**
	 * Rebuilds the notification of one mailbox from the cache and updates the launcher badge.
	 */
	private void rebuild(String email, String path, String uid) {
		getNotifier().notifyNewMail(email, path, uid);
		updateBadge();
	}

	private void updateBadge() {
		DependencyLocator.getInstance3(ShortcutBadgeUpdater.class).updateCount(false);
	}

	private NewMailNotifier2 getNotifier() {
		if (notifier == null) {
			notifier = DependencyLocator.getInstance3(NewMailNotifier2.class);
		}
		return notifier;
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Notifications")) {
			return;
		}
		Track.me("Notifications", "[NotificationService] " + format, args);
	}

	/**
	 * A folder whose settings turned "Show notifications" off tells none of its new mail.
	 */
	private static boolean showsNotifications(String email, String path) {
		FolderOptions options = FolderOptions.find(email, path);
		return options == null || options.showNotifications;
	}

	/**
	 * Only unread messages count as new.
	 */
	public void onMessagesLoaded(String email, String path, List<MessageRecord> messages) {
		List<MailboxEntry> added = AndroidUtils.newArrayList();
		for (MessageRecord m : messages) {
			if (m.seen) {
				continue;
			}
			MailboxEntry e = new MailboxEntry();
			e.email = email;
			e.path = path;
			// Actions name the message by its key, as the list's loader does (OfflineMessageByUidLoader).
			e.uid = m.getKey();
			e.messageId = m.id;
			e.subject = m.subject;
			e.displayName = AndroidUtils.isEmptyArray(m.fromAddresses) ? null : m.fromAddresses[0];
			e.sender = e.displayName;
			e.folder = path;
			added.add(e);
		}
		log("onMessagesLoaded(%s, %s): %s new", email, path, added.size());
		if (added.isEmpty() || !showsNotifications(email, path)) {
			return;
		}
		cache.add(added);
		rebuild(email, path, added.get(0).uid);
	}

	public void onSimpleNotification(String email, String path, String folderName, String sender, String subject, String uid) {
		if (!showsNotifications(email, path)) {
			return;
		}
		MailboxEntry e = new MailboxEntry();
		e.email = email;
		e.path = path;
		e.uid = uid;
		e.subject = subject;
		e.displayName = sender;
		e.sender = sender;
		e.folder = folderName;
		cache.add(AndroidUtils.listOf(e));
		rebuild(email, path, uid);
	}

	/**
	 * A message a rule scheduled a notification for; icon selects the notification's icon. The
	 * values come as NewMailNotifier hands on a ScheduledNotification (filled crosswise by
	 * RulesEngine): uid is the account, email the target path, subject the folder name,
	 * recipients the message's subject. The moved mail's own key is not handed on, so each entry
	 * gets a uid of its own: the cache keeps every moved mail.
	 */
	public void onNewNotification(String uid, String email, String subject, String sender, String recipients, String path, int icon) {
		MailboxEntry e = new MailboxEntry();
		e.email = uid;
		e.path = email;
		e.uid = AndroidUtils.randomUuid();
		e.subject = recipients;
		e.displayName = sender;
		e.sender = sender;
		e.folder = subject;
		e.flags = icon;
		cache.add(AndroidUtils.listOf(e));
		rebuild(e.email, e.path, uid);
	}

	/**
	 * After an action on a notification's message (read, delete, archive, flag, reply): the message
	 * leaves the notification, which is rebuilt.
	 */
	public void onNotificationAction(Intent intent) {
		String email = intent.getStringExtra("Email");
		String path = intent.getStringExtra("Path");
		String uid = intent.getStringExtra("Uid");
		log("onNotificationAction(%s, %s, %s)", email, path, uid);
		cache.remove(email, path, uid);
		clear(intent);
		rebuild(email, path, uid);
	}

	/**
	 * The notification was dismissed: its clear commands drop its messages. Opened, its content
	 * intent (IntentListener, from MessagesHostActivity) names its mailbox, whose messages all go.
	 */
	@Override
	public void accept(Intent intent) {
		for (MailboxRef cmd : clear(intent)) {
			rebuild(cmd.email, cmd.path, null);
		}
	}

	/**
	 * The user saw a mailbox's new mails in its list (NewMailNotifier.reportNewMailsSeen, through the
	 * app's bus): they all go.
	 */
	@Override
	public void report(AnalyticsEvent e) {
		if (e.type == AnalyticsEventType.UserSawNewMailsInList) {
			cache.clear(new MailboxRef(e.account, e.folder, Integer.MAX_VALUE, true));
			rebuild(e.account, e.folder, null);
		}
	}

	@Override
	public void track(AnalyticsEvent e) {
	}

	private List<MailboxRef> clear(Intent intent) {
		List<MailboxRef> cmds = MailboxRef.fromBundles(intent.getParcelableArrayListExtra("ClearCmds"));
		if (intent.getBooleanExtra("IsNotification", false)) {
			cmds.add(new MailboxRef(intent.getStringExtra("Email"), intent.getStringExtra("Path"), Integer.MAX_VALUE, true));
		}
		for (MailboxRef cmd : cmds) {
			cache.clear(cmd);
		}
		return cmds;
	}

	public void onAccountRemoved2(String email) {
		cache.removeAccount(email);
		getNotifier().clearAll();
		updateBadge();
		for (NotificationData row : cache.getNotificationRows()) {
			rebuild(row.key, row.email, null);
		}
	}

	public void resetAll() {
		cache.clearAll();
		getNotifier().clearAll();
		updateBadge();
	}
}
