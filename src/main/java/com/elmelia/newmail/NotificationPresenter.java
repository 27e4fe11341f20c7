/*
 * Turns a NotificationSpec into a posted Android notification, or cancels it when the spec asks
 * for no alert or its batch is empty. updateView derives the alert settings and a channel from
 * them. It then fills either a big-text layout for one message or an inbox list for several, and
 * attaches per-message button and wearable intents. A shared steps list works as a path stack:
 * each scope pushes a segment and pops it in a finally block, and the joined path becomes each
 * intent's action string. This keeps PendingIntents built with the same request code apart.
 * receiverMode decides whether those intents reach the broadcast receiver or the activity
 * receiver.
 */
package com.elmelia.newmail;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.NotificationAction;
import com.elmelia.NotificationUtils;
import com.elmelia.SyncTarget;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.mail.FolderUtils;
import com.elmelia.newmail.receiver.NotificationActivityReceiver;
import com.elmelia.newmail.receiver.NotificationBroadcastReceiver;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import app.mailbox.MailboxRef;
import app.mailbox.StringTriple;
import app.render.MailboxEntry;
import app.render.RenderedBatch;

public class NotificationPresenter implements NewMailListener {
	private enum ReceiverMode {
		Broadcast,
		Activity;
	}

	/**
	 * Light gray foreground span used for the folder suffix in buildSubjectLine.
	 */
	private static final Object GRAY_SPAN = new ForegroundColorSpan(Color.rgb(191, 191, 191));

	/**
	 * createReceiverIntent, createPendingIntent and createMutablePendingIntent all switch on this
	 * value, so the intent's target component and the PendingIntent kind (activity or broadcast)
	 * stay matched.
	 */
	private static ReceiverMode receiverMode = ReceiverMode.Activity;

	private NotificationManager notificationManager;

	private Map<Integer, List<Integer>> idsByKey = AndroidUtils.newHashMap();
	private int nextRequestCode = -0x7fff0000;

	public NotificationPresenter() {
		notificationManager = AndroidUtils.getNotificationManager();
	}

	/**
	 * Copies the configured actions in preference order, dropping null and None slots so
	 * createActionIntent is not handed None from here; duplicates are kept.
	 */
	private List<NotificationAction> getNotificationActions() {
		Preferences p = Preferences.getCurrent();
		List<NotificationAction> actions = AndroidUtils.newArrayList();
		for (NotificationAction a : p.notificationActions) {
			if (a == null || a == NotificationAction.None) {
				continue;
			}
			actions.add(a);
		}
		return actions;
	}

	private int getIcon(int flags) {
		return NotificationUtils.getNotificationIconRes(flags);
	}

	private int getStateIcon(NotificationSpec state) {
		return getIcon(state.count);
	}

	private int getRowIcon(MailboxEntry e) {
		return getIcon(e.flags);
	}

	/**
	 * On API 26+ the channel id comes from the settings hash, so each distinct vibrate, LED and
	 * sound combination gets its own channel; a channel's alert behaviour is fixed once created,
	 * so one shared id would keep the first settings. Below API 26 channels do not exist and null
	 * is returned.
	 */
	private String ensureChannel(NotificationSettings settings) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = channelId(settings);
			NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
			if (channel == null) {
				channel = NotificationChannels.createChannel(channelId, settings);
				notificationManager.createNotificationChannel(channel);
			}
			return channelId;
		} else {
			return null;
		}
	}

	/**
	 * Reduces an address list to display text: each parsed address contributes its personal name
	 * if present, else the bare address, joined with ", ". A named sender "Ann" followed by one
	 * bare address gives "Ann, " plus that address. Null gives "", and unparseable input is shown
	 * unchanged.
	 */
	private String formatAddresses(String addresses) {
		StringBuilder sb = new StringBuilder();

		if (addresses == null) {
			return "";
		}

		try {
			InternetAddress[] parsedAddresses = InternetAddress.parse(addresses);
			for (InternetAddress address : parsedAddresses) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				if (address.getPersonal() != null) {
					sb.append(address.getPersonal());
				} else {
					sb.append(address.getAddress());
				}
			}
		} catch (AddressException e) {
			// If wrong address, display "as is".
			sb.append(addresses);
		}

		return sb.toString();
	}

	/**
	 * True only when AppUtils.isFlagOff() is true; addActions2 uses it to choose between the full
	 * button set and a single open button.
	 */
	private boolean isWearSupported() {
		if (AppUtils.isFlagOff()) {
			return true;
		} else {
			return false;
		}
	}

	private void notify(int notificationId, Notification notification) {
		AppUtils.notifySafely(notificationManager, notificationId, notification);
	}

	/**
	 * Every addStep, and the initial stateId push, is paired with one of these in a finally block,
	 * so the path returns to its earlier depth even when an exception escapes.
	 */
	private void popStateId(List<Object> steps) {
		AndroidUtils.removeLast(steps);
	}

	/**
	 * Attaches a one-element ClearCmds list naming just this message, under the same extra key the
	 * dismiss intent uses for the whole batch.
	 */
	private void putClearCommands(Intent intent, MailboxEntry e) {
		List<MailboxRef> clearCmds = AndroidUtils.listOfArray(new MailboxRef[]{new MailboxRef(
				e.email, e.path, e.messageId, false)});
		intent.putExtra("ClearCmds", MailboxRef.toBundles(clearCmds));
	}

	private void setTicker2(NotificationCompat.Builder builder, String tickerText) {
		log("setTicker(%s)", tickerText);
		builder.setTicker(tickerText);
	}

	/**
	 * Settings with the same computeHash result map to the same "digest-id-" string and so share
	 * one channel.
	 */
	private String channelId(NotificationSettings settings) {
		return String.format("digest-id-%s", settings.computeHash());
	}

	/**
	 * Wraps an action intent as an immutable PendingIntent of the kind that matches receiverMode;
	 * any other mode throws.
	 */
	private PendingIntent createPendingIntent(Context context, Intent intent) {
		if (receiverMode == ReceiverMode.Broadcast) {
			return broadcastPendingIntent(context, intent);
		} else if (receiverMode == ReceiverMode.Activity) {
			return activityPendingIntent(context, intent);
		} else {
			throw new UnexpectedException(receiverMode);
		}
	}

	private String describeRow(MailboxEntry row) {
		if (row == null) {
			return null;
		}
		return String.format("{ id = %s, email = %s, path = %s, uid = %s }",
				row.messageId, row.email, row.path, row.uid);
	}

	/**
	 * Returns before formatting when the Notifications track is off; every message gets the
	 * presenter prefix.
	 */
	private static void log(String format, Object... args) {
		if (Track.isDisabled("Notifications")) {
			return;
		}
		Track.me("Notifications", "[NotificationsPresenter] " + format, args);
	}

	@Override
	public void onMailNotified(NotificationSpec state) {
		updateView(state);
	}

	/**
	 * state.ringtone must be non-null here. The steps list is a path such as
	 * "stateId/7/scope1/row/0/actions" that goes into every intent action, because all
	 * PendingIntents use request code 0 and extras do not make them distinct.
	 */
	private void updateView(NotificationSpec state) {
		log("updateView");

		// Path stack shared by every intent built below; it starts with "stateId/<id>" so action
		// strings differ between notifications.
		List<Object> steps = AndroidUtils.newArrayList();

		try {
			// Pushed before the early returns so the outer finally always has a segment to pop.
			steps.add("stateId/" + state.notificationId);
			RenderedBatch bb = state.ringtone;
			// A spec that should not alert, or whose batch is empty, removes the notification
			// instead of updating it.
			if (!state.showAlert) {
				cancelNotification(state.notificationId);
				return;
			}
			if (bb.batchCount == 0) {
				cancelNotification(state.notificationId);
				return;
			}

			Context context = AndroidUtils.getContext();
			Preferences p = Preferences.getCurrent();
			// The content intent does not use the path; createContentIntent tells notifications
			// apart with a data URI.
			PendingIntent contentIntent = createContentIntent(context, state);

			// These settings feed both the channel id and, after build, the legacy alert fields,
			// so they must be complete before ensureChannel hashes them.
			NotificationSettings settings = new NotificationSettings();
			if (state.silent) {
				settings.vibrate = true;
			}
			if (state.sound) {
				settings.led = true;
				settings.ledColor = getLedColor(state);
			}
			if (state.important) {
				settings.playSound = true;
				// With no summary the default sound plays; otherwise the summary string is parsed
				// as the sound URI.
				if (state.summary == null) {
					settings.playDefaultSound = true;
				} else {
					settings.soundUri = Uri.parse(state.summary);
				}
			}

			String channelId = ensureChannel(settings);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
			builder.setSmallIcon(getStateIcon(state));
			builder.setWhen(System.currentTimeMillis());
			builder.setContentIntent(contentIntent);
			// The dismiss intent's key holds only the state id, e.g.
			// "com.elmelia.notification.clear/stateId/7/" for id 7.
			Intent clearIntent = createClearIntent(context, state, steps);
			builder.setDeleteIntent(createPendingIntent(context, clearIntent));

			// Shows the account's display name when preferences exist for it, else the raw value
			// of state.subject.
			String firstEmail = getAccountName(state.subject);
			String folderPath = state.from;

			// Starts as the header's third element, which createContentIntent also reads as the
			// folder name, and becomes the root folder name when state.from is the root folder.
			String bigText = bb.header != null ? bb.header.third : null;

			if (FolderUtils.isRootFolder(folderPath)) {
				bigText = Strings.rootFolderName();
			}

			List<MailboxEntry> entries = bb.entries;

			// newCount may be -1 for an unknown count; formatNewMailCount then yields a text
			// without a number.
			int newCount = bb.batchCount;
			String ticker = formatNewMailCount(newCount);

			// The ticker is set only when state.read is true: one new mail shows the sender's
			// formatted name, several show the count text.
			if (state.read) {
				if (newCount == 1) {
					// A newCount of 1 presumes entries holds that message; firstOrNull returns
					// null for an empty list.
					MailboxEntry e = AndroidUtils.firstOrNull(entries);
					String senderName = formatAddresses(e.displayName);

					setTicker2(builder, senderName);
				} else {
					setTicker2(builder, ticker);
				}
			}

			// "scope1" marks intents for the phone layout, separating them from the wearable
			// intents under "scope2" for the same message.
			addStep(steps, "scope1");
			try {
				// One new mail with subject or body display enabled gets the expanded
				// single-message layout; every other case, including one mail with both options
				// off, uses the inbox list.
				if (newCount == 1 && (p.showSubjectInNotification || p.showBodyInNotification)) {
					MailboxEntry e = AndroidUtils.firstOrNull(entries);
					addStep(steps, "row/0");
					try {
						String displayName = formatAddresses(e.displayName);

						String statusText;
						// Content info shows the entry's own folder when the spec has no folder
						// path, otherwise the header or root folder name.
						if (AndroidUtils.isEmptyString(folderPath)) {
							statusText = e.folder;
						} else {
							statusText = bigText;
						}

						NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
						builder.setStyle(style);
						style.setBigContentTitle(displayName);

						// Expanded text is the styled trimmed subject, then the trimmed body if
						// body display is on, each added only when non-blank and joined by a
						// newline.
						List<CharSequence> sb = AndroidUtils.newArrayList();
						addSubjectSpan(sb, e.subject);
						if (p.showBodyInNotification) {
							addBodyText(sb, e.body);
						}
						CharSequence bodyText = SpanUtils.join(sb, "\n");
						style.bigText(bodyText);

						addActions2(context, builder, e, state.notificationId, steps, contentIntent);
						style.setSummaryText(firstEmail);

						builder.setContentTitle(displayName);
						// Collapsed text prefers a non-blank subject and falls back to the body
						// only when body display is on; if neither applies, no content text is
						// set.
						if (AndroidUtils.isNotEmptyString(AndroidUtils.trim(e.subject))) {
							builder.setContentText(e.subject);
						} else if (AndroidUtils.isNotEmptyString(e.body) && p.showBodyInNotification) {
							CharSequence cs = e.body;
							builder.setContentText(cs);
						}

						builder.setSubText(firstEmail);

						builder.setContentInfo(statusText);
					} finally {
						popStateId(steps);
					}
				} else {
					// Unknown count with a single entry: show that entry's account and folder.
					if (newCount == -1 && AndroidUtils.sizeOf(entries) == 1) {
						MailboxEntry row = AndroidUtils.firstOrNull(entries);
						firstEmail = getAccountName(row.email);
						bigText = row.folder;
					}

					// Inbox layout: the title is the count text, and each entry adds a line of
					// sender in the style span, two spaces, then the trimmed subject; with
					// subjects hidden, one empty line is added instead.
					NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
					builder.setStyle(style);

					style.setBigContentTitle(ticker);

					if (p.showSubjectInNotification) {
						for (MailboxEntry ee : entries) {
							String displayName = formatAddresses(ee.displayName);
							String trimmedSubject = AndroidUtils.trim(ee.subject);

							SpannableStringBuilder sb = new SpannableStringBuilder();
							SpanUtils.append(sb, displayName, SpanUtils.newStyleSpan());
							SpanUtils.append(sb, "  ");
							SpanUtils.append(sb, trimmedSubject);

							style.addLine(sb);
						}
					} else {
						style.addLine("");
					}

					style.setSummaryText(firstEmail);

					builder.setContentTitle(ticker);
					builder.setContentText(firstEmail);
					builder.setContentInfo(bigText);
				}
			} finally {
				popStateId(steps);
			}

			// Wearable actions need API 21+ and are added only when the batch holds exactly one
			// entry. Their keys, e.g. "com.elmelia.notification.archive/stateId/7/scope2/row/0/",
			// differ from the phone buttons' ".../scope1/row/0/actions/".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				addStep(steps, "scope2");
				try {
					if (AndroidUtils.sizeOf(entries) == 1) {
						MailboxEntry e = AndroidUtils.firstOrNull(entries);
						addStep(steps, "row/0");
						try {
							addWearActions2(context, builder, e, steps);
						} finally {
							popStateId(steps);
						}
					}
				} finally {
					popStateId(steps);
				}
			}

			// The legacy alert fields below go on the built Notification; on API 26+ the channel's
			// settings govern alerting instead.
			Notification n = builder.build();

			if (settings.vibrate) {
				n.defaults |= Notification.DEFAULT_VIBRATE;
				Track.it("VIBRATE", "Vibrate");
			}

			if (settings.playSound) {
				// When state.light is false, the sound plays only on the first post under this id,
				// not on each update.
				if (!state.light) {
					n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				}

				if (settings.playDefaultSound) {
					n.defaults |= Notification.DEFAULT_SOUND;
				} else {
					n.sound = settings.soundUri;
				}

				Track.it("SOUND", "Vibrate");
			}

			if (settings.led) {
				n.flags |= Notification.FLAG_SHOW_LIGHTS;
				// The LED blinks 500 ms on and 2000 ms off in the colour from getLedColor.
				n.ledOnMS = 500;
				n.ledOffMS = 2000;
				n.ledARGB = settings.ledColor;

				Track.it("LED", "Vibrate");
			}

			// Reads ClearCmds back from the dismiss intent only to log how many it holds.
			if (Track.isEnabled("Notifications")) {
				List<MailboxRef> clearCmds = MailboxRef.fromBundles(clearIntent.getParcelableArrayListExtra("ClearCmds"));
				Track.me("Notifications", "updateView -> notify -> state.id = %s, clearCmds.size = %s", state.notificationId, AndroidUtils.sizeOf(clearCmds));
			}

			// Normalized right before posting, after the default and custom sound branches have
			// both run.
			n.sound = AndroidUtils.normalizeUri(n.sound);

			notify(state.notificationId, n);
		} finally {
			popStateId(steps);
		}
	}

	/**
	 * Adds the trimmed subject as a styled span, skipping a blank subject so no empty line
	 * appears.
	 */
	private void addSubjectSpan(List<CharSequence> sb, String subjectText) {
		String trimmedSubject = AndroidUtils.trim(subjectText);
		if (AndroidUtils.isNotEmptyString(trimmedSubject)) {
			sb.add(SpanUtils.styled(trimmedSubject));
		}
	}

	/**
	 * @category Actions
	 */
	private void addActions2(Context context, NotificationCompat.Builder builder, MailboxEntry e, int stateId, List<Object> steps, PendingIntent contentIntent) {
		// The "actions" segment makes each button's key differ from the wearable intents for the
		// same row.
		addStep(steps, "actions");
		try {
			log("addActions(row = %s, stateId = %s)", describeRow(e), stateId);
			// With wear support, every configured action becomes a button; otherwise, on API 24+,
			// a single "Open in mailbox" button with icon id -1 reuses the content intent.
			if (isWearSupported()) {
				List<NotificationAction> actions = getNotificationActions();
				for (NotificationAction an : actions) {
					String title = NotificationUtils.getActionTitle(an);
					int icon = NotificationUtils.getActionIconRes(an);
					PendingIntent pendingIntent = createActionIntent(steps, context, e, an);
					log("  action = %s, title = %s, icon = %s, pendingIntent = %s", an, title, icon, pendingIntent);
					NotificationCompat.Action action = new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
					builder.addAction(action);
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					builder.addAction(-1, Strings.keepString("Open in mailbox"),
							contentIntent);
				}
			}
		} finally {
			popStateId(steps);
		}
	}

	private void addStep(List<Object> steps, String step) {
		steps.add(step);
	}

	/**
	 * Adds the trimmed body unstyled, skipping a blank body.
	 */
	private void addBodyText(List<CharSequence> sb, String bodyText) {
		String trimmedBody = AndroidUtils.trim(bodyText);
		if (AndroidUtils.isNotEmptyString(trimmedBody)) {
			sb.add(trimmedBody);
		}
	}

	/**
	 * @category Wear Actions
	 */
	private void addWearActions2(Context context, NotificationCompat.Builder builder, MailboxEntry e, List<Object> steps) {
		// Puts the actions in a WearableExtender so they show on a paired wearable rather than as
		// phone buttons.
		log("addWearActions(row = %s)", describeRow(e));
		NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
		fillWearActions(context, wearableExtender, e, steps);

		builder.extend(wearableExtender);
	}

	private void fillWearActions(Context context, NotificationCompat.WearableExtender wearableExtender, MailboxEntry e, List<Object> steps) {
		List<NotificationAction> actions = getNotificationActions();
		for (NotificationAction an : actions) {
			String title = NotificationUtils.getActionTitle(an);
			int icon = NotificationUtils.getActionIconRes(an);
			PendingIntent pendingIntent = createActionIntent(steps, context, e, an);
			NotificationCompat.Action.Builder a = new NotificationCompat.Action.Builder(icon, title, pendingIntent);
			// Reply and ReplyAll accept an answer under the "VoiceReply" key, with four preset
			// choices. Their intents come from createReplyIntent, which is mutable so the system
			// can add the answer.
			if (an == NotificationAction.Reply || an == NotificationAction.ReplyAll) {
				final String EXTRA_VOICE_REPLY = "VoiceReply";
				CharSequence[] replyChoices = new CharSequence[]{"OK", "Yes", "No", "Thanks"};
				RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
						.setLabel(title)
						.setChoices(replyChoices)
						.build();
				a.addRemoteInput(remoteInput);
			}
			NotificationCompat.Action action = a.build();
			wearableExtender.addAction(action);
		}
	}

	private int allocateRequestCode(int stateId) {
		nextRequestCode += 1;
		List<Integer> requestCodes = idsByKey.get(stateId);
		if (requestCodes == null) {
			requestCodes = AndroidUtils.newArrayList();
			idsByKey.put(stateId, requestCodes);
		}
		requestCodes.add(nextRequestCode);
		return nextRequestCode;
	}

	/**
	 * Prefix "com.elmelia.notification.flag" with steps stateId/7, scope1, row/0, actions yields
	 * "com.elmelia.notification.flag/stateId/7/scope1/row/0/actions/".
	 */
	private String buildActionKey(String actionPrefix, List<Object> steps) {
		String result = actionPrefix + "/" + StringUtils.join(steps, "/") + "/";
		log("buildAction() / %s", result);
		return result;
	}

	/**
	 * Cancels only the notification posted under this id.
	 */
	private void cancelNotification(int stateId) {
		log("[manager] manager.cancel(%s)", stateId);
		notificationManager.cancel(stateId);
	}

	/**
	 * Maps each action to its intent builder; compose codes are Reply 1, ReplyAll 2 and Forward 3.
	 * None and unlisted actions throw, though getNotificationActions already drops None.
	 */
	private PendingIntent createActionIntent(List<Object> steps, Context context, MailboxEntry row, NotificationAction action) {
		PendingIntent result;
		if (action == NotificationAction.DeleteDeviceAndServer || action == NotificationAction.DeleteDeviceOnly) {
			SyncTarget deleteOptions;
			if (action == NotificationAction.DeleteDeviceAndServer) {
				deleteOptions = SyncTarget.DeviceAndServer;
			} else if (action == NotificationAction.DeleteDeviceOnly) {
				deleteOptions = SyncTarget.DeviceOnly;
			} else {
				throw new UnexpectedException(action);
			}
			result = createDeleteIntent(context, row, deleteOptions, steps);
		} else if (action == NotificationAction.Archive) {
			result = createArchiveIntent(context, row, steps);
		} else if (action == NotificationAction.Flag) {
			result = createFlagIntent(context, row, steps);
		} else if (action == NotificationAction.MarkAsRead) {
			result = createMarkAsReadIntent(context, row, steps);
		} else if (action == NotificationAction.Forward) {
			result = createReplyIntent(context, row, 3, steps);
		} else if (action == NotificationAction.Reply) {
			result = createReplyIntent(context, row, 1, steps);
		} else if (action == NotificationAction.ReplyAll) {
			result = createReplyIntent(context, row, 2, steps);
		} else if (action == NotificationAction.None) {
			throw new UnexpectedException(action);
		} else {
			throw new UnexpectedException(action);
		}
		return result;
	}

	private PendingIntent createArchiveIntent(Context context, MailboxEntry row, List<Object> steps) {
		String actionKey = buildActionKey(ACTIONS.archive, steps);
		return createActionPendingIntent(actionKey, context, row);
	}


	private PendingIntent createContentIntent(Context context, NotificationSpec state) {
		RenderedBatch bb = state.ringtone;

		StringTriple ss = null;
		if (bb != null && bb.header != null) {
			ss = bb.header;
		}

		String accountId = null;
		String folderId = null;
		String folderName = null;

		if (ss != null) {
			accountId = ss.first;
			folderId = ss.second;
			folderName = ss.third;

			if (FolderUtils.isRootFolder(folderId)) {
				folderName = Strings.rootFolderName();
			}
		}

		Intent intent = MessagesHostActivity.createMessagesIntentWithGroup2(
				context, accountId, folderId, folderName, false, false);
		intent.putExtra("IsNotification", true);

		intent.setData(Uri.parse("diff://" + state.notificationId));

		return activityPendingIntent(context, intent);
	}

	/**
	 * Dismissal sends every mailbox reference in the batch's accounts list as ClearCmds. The raw
	 * intent is returned so updateView can wrap it and also read it back for logging.
	 */
	private Intent createClearIntent(Context context, NotificationSpec state, List<Object> steps) {
		RenderedBatch bb = state.ringtone;

		Intent intent = createReceiverIntent(context);
		intent.setAction(buildActionKey(ACTIONS.clear, steps));

		List<MailboxRef> mailboxes = bb.accounts;
		intent.putExtra("ClearCmds", MailboxRef.toBundles(mailboxes));

		return intent;
	}

	/**
	 * Pushes "deleteOption/<target>" so the two delete variants for one row get separate keys, and
	 * pops it before returning.
	 */
	private PendingIntent createDeleteIntent(Context context, MailboxEntry e, SyncTarget deleteOptions, List<Object> steps) {
		addStep(steps, "deleteOption/" + deleteOptions);

		try {
			Intent intent = createReceiverIntent(context);

			intent.setAction(buildActionKey(ACTIONS.delete2, steps));

			intent.putExtra("Email", e.email);
			intent.putExtra("Path", e.path);
			intent.putExtra("Uid", e.uid);

			if (deleteOptions != null) {
				intent.putExtra("DeleteOptions", deleteOptions.getValue());
			}

			putClearCommands(intent, e);

			return createPendingIntent(context, intent);
		} finally {
			popStateId(steps);
		}
	}

	private PendingIntent createFlagIntent(Context context, MailboxEntry row, List<Object> steps) {
		String actionKey = buildActionKey(ACTIONS.flag, steps);
		return createActionPendingIntent(actionKey, context, row);
	}

	/**
	 * Shared by archive, flag and mark-as-read: only the action key tells them apart, and the
	 * extras identify the message by email, path and uid.
	 */
	private PendingIntent createActionPendingIntent(String actionKey, Context context, MailboxEntry row) {
		Intent intent = createReceiverIntent(context);
		intent.setAction(actionKey);
		intent.putExtra("Email", row.email);
		intent.putExtra("Path", row.path);
		intent.putExtra("Uid", row.uid);
		putClearCommands(intent, row);
		return createPendingIntent(context, intent);
	}

	private PendingIntent createMarkAsReadIntent(Context context, MailboxEntry row, List<Object> steps) {
		String actionKey = buildActionKey(ACTIONS.markAsRead, steps);
		return createActionPendingIntent(actionKey, context, row);
	}

	/**
	 * An activity started from a PendingIntent has no calling task, so Activity mode needs
	 * FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also clears any existing task of the receiver.
	 */
	private Intent createReceiverIntent(Context context) {
		Intent intent;
		if (receiverMode == ReceiverMode.Broadcast) {
			intent = new Intent(context, NotificationBroadcastReceiver.class);
		} else if (receiverMode == ReceiverMode.Activity) {
			intent = new Intent(context, NotificationActivityReceiver.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else {
			throw new UnexpectedException(receiverMode);
		}
		return intent;
	}

	/**
	 * Pushes "composeAction/<code>" so Reply, ReplyAll and Forward keys differ; the code also
	 * travels in the "Action" extra.
	 */
	private PendingIntent createReplyIntent(Context context, MailboxEntry row, int composeAction, List<Object> steps) {
		addStep(steps, "composeAction/" + composeAction);

		try {
			Intent intent = createReceiverIntent(context);
			intent.setAction(buildActionKey(ACTIONS.replyAction, steps));

			intent.putExtra("Email", row.email);
			intent.putExtra("Path", row.path);
			intent.putExtra("Uid", row.uid);
			intent.putExtra("Action", composeAction);

			putClearCommands(intent, row);

			log("createReplyActionIntent() / { action = %s }", composeAction);
			return createMutablePendingIntent(context, intent);
		} finally {
			popStateId(steps);
		}
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT means an equal intent (same action, data and
	 * component) replaces the extras of an existing PendingIntent, which is why callers put the
	 * path in the action.
	 */
	private PendingIntent activityPendingIntent(Context context, Intent intent) {
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private PendingIntent broadcastPendingIntent(Context context, Intent intent) {
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Reply intents may carry a remote input, so the system must be able to add the typed or chosen
	 * answer to them.
	 */
	private PendingIntent createMutablePendingIntent(Context context, Intent intent) {
		// FLAG_MUTABLE exists only from API 31; earlier releases make PendingIntents mutable
		// unless FLAG_IMMUTABLE is given, so 0 keeps them mutable.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
		if (receiverMode == ReceiverMode.Broadcast) {
			return PendingIntent.getBroadcast(context, 0, intent, flags);
		} else if (receiverMode == ReceiverMode.Activity) {
			return PendingIntent.getActivity(context, 0, intent, flags);
		} else {
			throw new UnexpectedException(receiverMode);
		}
	}

	@Override
	public void clear() {
		// Removes every notification this app has posted, not only those with known state ids.
		log("manager.cancelAll");
		notificationManager.cancelAll();
	}

	/**
	 * For subject "Hi" and folder "Inbox", gives a styled "Hi" followed by " -> Inbox" in gray.
	 */
	private CharSequence buildSubjectLine(String subject, String folder) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		AndroidUtils.appendSafe(sb, SpanUtils.styled(subject));
		SpanUtils.append(sb, " -> " + folder, GRAY_SPAN);
		return sb;
	}

	/**
	 * A non-null badge is used as the LED colour; otherwise the LED is white.
	 */
	private int getLedColor(NotificationSpec state) {
		if (state.badge != null) {
			return state.badge;
		}

		return Color.WHITE;
	}

	/**
	 * @category New mails
	 */
	private String formatNewMailCount(int newCount) {
		// -1 means an unknown count and gives text without a number; 1 uses the singular form,
		// e.g. "1 new mail"; any other value, including 0, uses the plural, e.g. "3 new mails".
		if (newCount == -1) {
			return Strings.keepString("New mails");
		} else {
			if (newCount == 1) {
				return newCount + " " + Strings.keepString("new mail");
			} else{
				return newCount + " " + Strings.keepString("new mails");
			}
		}
	}

	/**
	 * @category Accounts
	 */
	private String getAccountName(String email) {
		// Falls back to the raw email when no account preferences exist for it.
		AccountPreferences p = AccountPreferences.forEmail(email);
		if (p == null) {
			return email;
		}
		return p.getDisplayName();
	}

	/**
	 * Base action strings; buildActionKey appends the current path to each one.
	 */
	private static class ACTIONS {
		private static final String clear = "com.elmelia.notification.clear";
		private static final String delete2 = "com.elmelia.notification.delete2";
		private static final String flag = "com.elmelia.notification.flag";
		private static final String archive = "com.elmelia.notification.archive";
		private static final String replyAction = "com.elmelia.notification.replyAction";
		private static final String markAsRead = "com.elmelia.notification.markAsRead";
	}
}
