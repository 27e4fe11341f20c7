/*
 * Carries out an unsubscribe request from the links in a message header and reports the outcome to
 * the unsubscribe manager. Each '<...>' entry is tried in order: a mailto entry asks the user to
 * confirm and then adds a message to the outbox, an http, https, ftp or ftps entry is opened as a
 * link and marked done at once, and any other scheme fails over to the next entry.
 * recordMailingList lets a message carrying the header reopen a finished unsubscribe for retry.
 */
package com.elmelia.unsubscribe;

import static com.jalnetor.commons.Runnables.EMPTY_RUNNABLE;
import static com.jalnetor.commons.utils.AndroidUtils.arrayOf;
import static com.jalnetor.commons.utils.AndroidUtils.firstOrNull;
import static com.jalnetor.commons.utils.AndroidUtils.isEmptyString;
import static com.jalnetor.commons.utils.AndroidUtils.toTypedArray;
import static com.jalnetor.pub.commons.utils.StringUtils.split;
import static com.jalnetor.pub.commons.utils.StringUtils.startsWith;

import android.app.Activity;
import android.net.Uri;

import com.jalnetor.commons.MailtoInfo;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ExceptionInfo;
import com.elmelia.PendingErrors;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class UnsubscribeHelper {

	/**
	 * Set to the key of each request as it starts; nothing here clears it.
	 */
	public static MailingListKey currentKey;

	public static void openLink(Activity activity, String url) throws Exception {
		AppUtils.openUrl(activity, url, 48);
	}

	public static void openLinkExternal(String url) throws Exception {
		AppUtils.openUrlExternally(AndroidUtils.getContext(), url);
	}

	public static void unsubscribe(Activity activity, final UnsubscribeRequest request) {
		currentKey = request.key;

		try {
			String[] parts = split(request.header, "<");
			List<String> list = AndroidUtils.newArrayList();

			for (String part : parts) {
				int p = part.indexOf(">");
				if (p == -1) {
					continue;
				}
				part = part.substring(0, p);
				list.add(part);
			}

			List<Exception> errors = AndroidUtils.newArrayList();

			for (String part : list) {
				// Lower-cased only for scheme matching; the original text is passed on so
				// addresses and URLs keep their case.
				String s = part.toLowerCase();

				try {
					if (startsWith(s, "mailto:")) {

						final MailtoInfo mail = MailtoInfo.parse(Uri.parse(AppUtils.mailtoPrefix(part)));
						final String toEmail = request.getEmail();
						s.replace("mailto:", "");

						Runnable action = new Runnable() {

							@Override
							public void run() {
								sendUnsubscribeMail(toEmail, mail);
								AppUtils.getUnsubscribeManager().setResult(request.key, null);
							}
						};
						String text = String.format(Strings.translate("We will send a message from '%s' to unsubscribe from the mailing list."), toEmail);
						// Cancelling runs the empty action, so no result is recorded; confirming
						// sends the mail and marks the list done.
						AppUtils.showMessageDialog(activity, text, action, EMPTY_RUNNABLE);
					} else if (startsWith(s, "http://") || startsWith(s, "https://") || startsWith(s, "ftp://") || startsWith(s, "ftps://")) {
						openLink(activity, part);
						AppUtils.getUnsubscribeManager().setResult(request.key, null);
					} else {
						throw new UnexpectedException(s);
					}
					// The first entry that raises nothing wins and drops earlier failures, so a
					// mailto entry ends the loop even before the user answers the dialog.
					errors.clear();
					break;
				} catch (Exception e) {
					Track.it(e);
					errors.add(e);
				}
			}

			// Errors remain only if every entry failed, and the first becomes the recorded
			// failure; an empty link list records nothing.
			Exception e = firstOrNull(errors);
			if (e != null) {
				throw e;
			}
		} catch (Exception e) {
			Track.it(e);
			AppUtils.getUnsubscribeManager().setResult(request.key, e);
		}
	}

	public static void recordMailingList(String account, Object object) {
		try {
			String header = AppUtils.getListUnsubscribe(object);
			if (isEmptyString(header)) {
				return;
			}

			String sender = AppUtils.extractMessageText(object);
			if (isEmptyString(sender)) {
				return;
			}

			MailingListKey key = new MailingListKey(account, sender);
			AppUtils.getUnsubscribeManager().resetForRetry(key);
		} catch (Exception e) {
			Track.it(e);
			// Errors are queued rather than thrown, so one bad message does not stop
			// recordMailingLists.
			PendingErrors.add(new ExceptionInfo(e));
		}
	}

	public static void recordMailingLists(String account, List<? extends Object> objects) {
		for (Object object : objects) {
			recordMailingList(account, object);
		}
	}

	public static void sendUnsubscribeMail(String receiver, MailtoInfo mail) {
		MessageDraft d = new MessageDraft();

		// The account the request came from is the sender; recipients and text come from the
		// mailto entry.
		d.from = arrayOf(receiver);
		d.date = AppUtils.getCurrentDate();
		d.to = toTypedArray(mail.to, String.class);
		d.cc = toTypedArray(mail.cc, String.class);
		d.bcc = toTypedArray(mail.bcc, String.class);

		d.subject = mail.subject;
		d.text = mail.body;

		if (AndroidUtils.isEmptyString(d.subject)) {
			d.subject = "Unsubscribe";
		}

		LocalFolders.getOutboxFolder().add(d);

		AppUtils.notifyModelsChanged();
	}

}
