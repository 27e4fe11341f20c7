/*
 * Turns new-mail events into notification specs and hands them to a NewMailListener. notifyNewMail
 * wraps its arguments and queues the work on the executor. The queued task calls the synchronized
 * add, which builds a spec with createRecord, stores it by notification id and forwards it to the
 * store. createRecord compares the first entry of the new batch with the one held under the same
 * id to decide whether the alert is fresh, then applies the matching rule's settings. clearAll
 * drops the stored specs under the same lock.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.commons.async.TaskExecutor;
import com.elmelia.newmail.ids.NotificationIdCache;
import com.elmelia.newmail.notifications.NotificationCache;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.NotificationSettings;
import com.elmelia.rules.RuleMatcher;
import app.render.MailboxEntry;
import app.render.RenderedBatch;

import java.util.List;
import java.util.Map;

public class NewMailNotifier2 {
	/**
	 * Id used when email is null, so every all-accounts spec shares this key in notifications.
	 */
	public static final int NO_ID = 0;
	public static final int FIRST_ID = -2147483647;
	public static final int SECOND_ID = -2147418112;
	private TaskExecutor executor = AsyncExecutor.INSTANCE;
	/**
	 * Holds the last spec per notification id, which createRecord uses as the baseline; it is only
	 * touched inside the synchronized add and clearAll.
	 */
	private Map<Integer, NotificationSpec> notifications = AndroidUtils.newHashMap();
	private NewMailListener store;
	private NotificationIdCache idCache;

	@Inject
	public NewMailNotifier2() {
		this.store = DependencyLocator.getInstance3(NewMailListener.class);
	}

	private void postNotification(NotificationData data) {
		log("add (%s, %s)", data.email, data.path);
		if (Track.isEnabled("Notifications")) {
			List<StackTraceElement> stacks = StackTraces.findCallerElements(7, StackTraces.class);
			log("%s", StackTraces.formatStackTrace(stacks));
		}
		// The caller returns at once, and the spec is built and delivered later on the executor's
		// thread.
		executor.execute(() -> addInternal(data));
	}

	/**
	 * A null current entry is never newer, and a null old entry with a present current one always
	 * is; otherwise messageId must be strictly larger, so old 10 and current 12 gives true but
	 * equal ids give false.
	 */
	private static boolean isNewer(MailboxEntry old, MailboxEntry current) {
		boolean isNewer = false;
		if (current == null) {
			isNewer = false;
		} else if (old == null) {
			isNewer = true;
		} else if (current.messageId > old.messageId) {
			isNewer = true;
		}
		return isNewer;
	}

	private int getNotificationId(String email, String path) {
		NotificationIdCache ids = getIds();
		return ids.getId(email, path);
	}

	private NotificationIdCache getIds() {
		if (idCache == null) {
			idCache = DependencyLocator.getInstance3(NotificationIdCache.class);
		}
		return idCache;
	}

	private static RenderedBatch getInfo(NotificationSpec n) {
		if (n == null) {
			return null;
		}
		return n.ringtone;
	}

	private NotificationSpec createRecord(NotificationData data) {
		NotificationSpec n = new NotificationSpec();
		String email = data.email;
		boolean entity = email != null;

		if (entity) {
			n.notificationId = getNotificationId(data.email, data.path);
		} else {
			n.notificationId = NO_ID;
		}

		if (entity) {
			n.ringtone = NotificationCache.getInstance().getNotifications(data.email, data.path);
		} else {
			n.ringtone = NotificationCache.getInstance().getAllModel();
		}

		// On the first notification for an id there is no earlier spec, so any batch with an entry
		// counts as newer.
		MailboxEntry old = toState(getInfo(notifications.get(n.notificationId)));
		MailboxEntry current = toState(getInfo(n));
		if (isNewer(old, current)) {
			n.light = true;
			n.silent = true;
			n.read = true;
		}

		// With notifyOnce on, an earlier entry for this id clears light and silent even for newer
		// mail, while read keeps the value set above.
		if (Preferences.getCurrent().notifyOnce) {
			if (old != null) {
				n.light = false;
				n.silent = false;
			}
		}

		NotificationSettings r = null;
		if (current != null) {
			r = RuleMatcher.findMatchingRule(current.email);
		} else {
			r = RuleMatcher.findMatchingRule(null);
		}
		n.important = r.isSoundOn;
		// Silent stays true only when both checks pass; for example, fresh mail with isVibrationOn
		// false gives false.
		n.silent = n.silent & r.isVibrationOn;
		n.sound = r.isLightOn;
		n.showAlert = r.isIconOn;
		n.summary = r.soundUri;
		n.badge = r.ledColor;
		// The batch carries the count of new mails; the icon a rule chose travels with the entry.
		if (current != null && current.flags != 0) {
			n.count = current.flags;
		} else {
			n.count = r.notificationIcon;
		}

		if (entity) {
			n.subject = data.email;
			n.from = data.path;
			n.body = data.uid;
		}

		return n;
	}

	private static MailboxEntry toState(RenderedBatch n) {
		if (n == null) {
			return null;
		}
		return AndroidUtils.firstOrNull(n.entries);
	}

	private void addInternal(NotificationData data) {
		add(data);
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Notifications")) {
			return;
		}
		Track.me("Notifications", "[Notificator] " + format, args);
	}

	/**
	 * After this call the next notification for any id finds no baseline and is treated as newer.
	 */
	public synchronized void clearAll() {
		log("clear");
		notifications.clear();
		store.clear();
	}

	protected synchronized void add(NotificationData data) {
		NotificationSpec n = createRecord(data);
		notifications.put(n.notificationId, n);
		store.onMailNotified(n);
	}

	public class NotificationData {
		public String email;
		public String path;
		public String uid;

		public NotificationData(String email, String path, String uid) {
			this.email = email;
			this.path = path;
			this.uid = uid;
		}
	}

	public void notifyNewMail(String email, String folderAsString, String uid) {
		NotificationData data = new NotificationData(email, folderAsString, uid);
		postNotification(data);
	}

	public void setExecutor(TaskExecutor executor) {
		this.executor = executor;
	}
}
