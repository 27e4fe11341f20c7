/*
 * Builds the display model for one message-list row from a MessageFlags record. fromRecord copies
 * flags, dates and error data across. It formats the date one of two ways, depending on whether
 * the list groups by date. It upper-cases the day and date text, then derives the sender label,
 * subject preview and color index from the record. getCounterText formats count once and caches
 * the string.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountColors;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.index.HighlightedText;
import com.elmelia.mail.MailUtils;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class MessageSnippet {
	/**
	 * Filled lazily by getCounterText; changing count afterwards does not refresh it.
	 */
	private String cachedCounter;
	public String senderLabel;
	public boolean unread;
	public String snippetText;
	public boolean snippetMode;
	public int count;
	public int importanceLevel;
	public int colorIndex;
	public boolean selected;
	public Exception error;
	public boolean encrypted;
	public com.elmelia.errors.ErrorContext errorDetails;
	public boolean spamChecked;
	public boolean hidden;
	public String account;

	public MessageFlags flags;

	public String timeText;
	public String dayText;
	public String dateText;
	public Date receivedDate;

	public Date sentDate;

	public boolean flagged;
	public boolean answered;
	public boolean important;
	public boolean seen;

	public SpamVerdict spamVerdict;

	public HighlightedText indexEntry;

	public CharSequence snippetPreview;

	public static MessageSnippet fromRecord(MessageFlags record) {
		// A null record is rejected with UnexpectedException instead of producing an empty row.
		if (record == null) {
			throw new UnexpectedException();
		}

		MessageSnippet snippet = new MessageSnippet();
		snippet.flags = record;

		snippet.unread = record.seen;

		// In grouped mode the date is split into a day label, a date and a time; otherwise only
		// timeText is set, to a full formatted date, and dayText and dateText are left unset.
		if (Utils.isGroupingByDate()) {
			snippet.dayText = formatDayLabel(record.date);
			snippet.dateText = formatDateOnly(record);
			snippet.timeText = formatTimeOrBlank(record);
		} else {
			snippet.timeText = formatDateOrBlank(record);
		}

		snippet.dayText = AppUtils.toUpperCase(snippet.dayText);
		snippet.dateText = AppUtils.toUpperCase(snippet.dateText);

		snippet.senderLabel = buildSenderLabel(record);
		snippet.importanceLevel = record.threadCount;
		snippet.spamVerdict = record.spamInfo;
		snippet.sentDate = record.receivedDate;
		snippet.receivedDate = record.sentDate;
		snippet.flagged = record.draft;
		snippet.answered = record.spam;
		snippet.important = record.answered;
		snippet.seen = record.forwarded;
		snippet.snippetPreview = buildSnippetPreview(record);

		snippet.snippetText = record.tag;
		snippet.snippetMode = record.starred;
		Track.me("Snippet", "create() / snippet = '%s' / snippetMode = %s", snippet.snippetText, snippet.snippetMode);
		snippet.count = record.size;
		// The color comes from the AccountColors instance in the DependencyLocator, keyed by the
		// record's folderName.
		snippet.colorIndex = lookupColorIndex(record.folderName);
		snippet.selected = record.flagged;
		snippet.error = record.error;
		snippet.account = record.messageId;
		snippet.encrypted = record.deleted;
		snippet.errorDetails = record.errorType;
		snippet.spamChecked = record.local;

		snippet.indexEntry = record.index;

		return snippet;
	}

	private static int lookupColorIndex(String folderName) {
		return DependencyLocator.getInstance3(AccountColors.class).getColorIndex(folderName);
	}

	private static String formatDateOnly(MessageFlags record) {
		return DateUtils.toDateOnlyString(record.date);
	}

	/**
	 * Today and yesterday come from the current clock: on a Wednesday, a Wednesday date gives the
	 * today string, a Tuesday date gives the yesterday string, and any other date gives its
	 * weekday name.
	 */
	private static String formatDayLabel(Date value) {
		Calendar calendar = Calendar.getInstance();
		Date today = calendar.getTime();
		// Calendar.add rolls across month and year ends, so on 1 March yesterday is the last day
		// of February.
		calendar.add(Calendar.DATE, -1);
		Date yesterday = calendar.getTime();
		if (DateUtils.equalWithoutTime(today, value)) {
			return Strings.today();
		}
		if (DateUtils.equalWithoutTime(yesterday, value)) {
			return Strings.yesterday();
		}
		return DateUtils.toDayOfTheWeek(value);
	}

	private static CharSequence buildSnippetPreview(MessageFlags record) {
		// The subject is trimmed first, so a subject of only spaces also gets the no-subject text.
		String subject = StringUtils.trim(record.subject);
		if (AppUtils.isEmptyString(subject)) {
			return Strings.noSubject();
		}
		return MailUtils.truncateText(subject);
	}

	private static String buildSenderLabel(MessageFlags record) {
		// With a sender, the label is the sender prefix plus the sender, e.g. prefix P and sender
		// ann give 'P: ann'; without one it falls back to the recipient.
		if (record.from != null) {
			return String.format("%s: %s", Strings.senderPrefix(), record.from);
		}
		return record.to;
	}

	private static String formatDateOrBlank(MessageFlags record) {
		// A missing date yields a single space rather than a formatted string, here and in
		// formatTimeOrBlank.
		if (record.date == null) {
			return " ";
		}
		return Utils.formatDate(record.date);
	}

	private static String formatTimeOrBlank(MessageFlags record) {
		if (record.date == null) {
			return " ";
		}
		return DateUtils.toTimeOnlyString(record.date);
	}

	/**
	 * count 7 gives '(7)'; the string is built on the first call only.
	 */
	public String getCounterText() {
		if (cachedCounter == null) {
			cachedCounter = String.format("(%s)", count);
		}
		return cachedCounter;
	}
}
