/*
 * Holds one user rule: its group, its priority, its conditions on account, weekday, time of day,
 * date range and mail headers, and the settings it applies. Each doesSatisfy method tests one
 * condition and logs the outcome to the Rules channel. The header checks lazily turn the sender,
 * recipient and subject lists into regex patterns and cache them until the matching setter clears
 * them. The get...Settings methods copy selected fields into small settings objects for callers
 * such as ConnectionPolicies and ScheduleTimes.
 */
package com.elmelia.rules;

import annotations.Ordinal;
import annotations.Persisted;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.utils.WeekDays;
import com.elmelia.importexport.Exportable;
import com.elmelia.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class Rule implements Exportable, Cloneable {
	@Persisted
	public int id = -1;

	@Ordinal(1)
	public String textHtml;
	public int priority = -1;
	public boolean isDefault = false;
	public RuleGroup group = RuleGroup.Notification;

	public boolean isDisabled;
	public String name;
	public String email;

	/**
	 * When true, the accounts set is ignored and every account matches.
	 */
	public boolean isAnyAccount = true;
	public Set<String> accounts = AndroidUtils.newHashSet();

	public Set<Integer> days = AndroidUtils.newHashSet();

	/**
	 * When true, the time window is ignored; getScheduleSettings passes this flag on as
	 * RuleSchedule.enabled.
	 */
	public boolean isAnyTime = true;
	public Date startTime = new Date();
	public Date endTime = new Date();

	/**
	 * When true, doesSatisfyDate ignores startDate and endDate.
	 */
	public boolean isAnyDate = true;
	public Date startDate = DateUtils.dateWithoutTime(new Date());
	public Date endDate = DateUtils.dateWithoutTime(new Date());

	public boolean isSoundOn = true;
	public boolean isVibrationOn = true;
	public boolean isLightOn = true;
	public boolean isIconOn = true;

	public String soundUri = null;
	public Integer ledColor = null;
	public int notificationIcon = 0;

	public String moveTargetPath;
	public String moveTargetName;

	public List<String> subject = AndroidUtils.newArrayList();
	public List<String> senders = AndroidUtils.newArrayList();
	public List<String> recipients = AndroidUtils.newArrayList();

	public int checkMailInterval = 15;
	public int connectionModeOnWifi = 1;
	public int connectionModeOn3G = 1;
	@Deprecated
	public int sleepMode = 2;

	/**
	 * Compiled sender patterns, built from sendersPatterns on the first sender check and reset to
	 * null by setSenders.
	 */
	@Persisted
	private List<Pattern> sendersRegexPatterns;
	/**
	 * String forms produced by toRecipientPatterns before compiling; null means they are not built
	 * yet.
	 */
	@Persisted
	public List<String> sendersPatterns;
	@Persisted
	private List<Pattern> recipientsRegexPatterns;
	@Persisted
	public List<String> recipientsPatterns;
	@Persisted
	private List<Pattern> subjectRegexPatterns;

	/**
	 * Defaults to the whole day on every weekday. The start is 00:00, and the end is set to hour
	 * 24, which Date rolls over to 00:00 of the next day. compareTimeOfDay therefore sees start
	 * and end as equal, and doesSatisfyTime accepts any time.
	 */
	public Rule() {
		startTime.setHours(0);
		startTime.setMinutes(0);
		endTime.setHours(24);
		endTime.setMinutes(0);

		for (int d : WeekDays.ALL_DAYS) {
			days.add(d);
		}
	}

	/**
	 * Write sender lists through this setter: it clears both cached pattern forms, so the next
	 * doesSatisfySender rebuilds them. Assigning the public field directly leaves stale patterns
	 * in use.
	 */
	public void setSenders(List<String> senders) {
		this.senders = senders;
		this.sendersPatterns = null;
		this.sendersRegexPatterns = null;
	}

	/**
	 * Subject patterns are compiled straight from the list, so only one cache needs clearing.
	 */
	public void setSubject(List<String> subject) {
		this.subject = subject;
		this.subjectRegexPatterns = null;
	}

	/**
	 * Orders by ascending priority, returning -1, 0 or 1; equal priorities compare as 0.
	 */
	public int compareByPriority(Rule r) {
		if (this.priority == r.priority) {
			return 0;
		}
		if (this.priority > r.priority) {
			return 1;
		}
		return -1;
	}

	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * These format helpers return null when the Rules channel is off, which skips formatting for
	 * log lines that won't be written.
	 */
	private String formatDateOnly(Date date) {
		if (Track.isDisabled("Rules")) {
			return null;
		}
		return DateUtils.toDateOnlyString(date);
	}

	private String formatCollection(Collection<?> c) {
		if (Track.isDisabled("Rules")) {
			return null;
		}
		String s = StringUtils.join(c, ", ");
		s = "[" + s + "]";
		return s;
	}

	/**
	 * Joins each pattern's source text inside brackets, for example [a.*, b.*].
	 */
	private String formatPatterns(List<Pattern> patterns) {
		if (Track.isDisabled("Rules")) {
			return null;
		}

		StringBuilder s = new StringBuilder();
		for (Pattern p : patterns) {
			if (s.length() != 0) {
				s.append(", ");
			}

			s.append(p.pattern());
		}
		String s2 = s.toString();
		s2 = "[" + s2 + "]";
		return s2;
	}

	private String formatTime(Date time) {
		if (Track.isDisabled("Rules")) {
			return null;
		}
		return timeFormat.format(time);
	}

	private void logRule(String format, Object... args) {
		Track.me("Rules", format, args);
	}

	/**
	 * Compares only the hour and then the minute, ignoring the date and seconds. For example,
	 * 09:05 against 09:30 gives -1, and 10:00 against 09:59 gives 1.
	 */
	private int compareTimeOfDay(Date s1, Date s2) {
		if (s1.getHours() != s2.getHours()) {
			if (s1.getHours() <= s2.getHours()) {
				return -1;
			}
			return 1;
		} else if (s1.getMinutes() != s2.getMinutes()) {
			if (s1.getMinutes() <= s2.getMinutes()) {
				return -1;
			}
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Passes when the Calendar DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, is in days.
	 */
	private boolean doesSatisfyDayOfWeek(Calendar now) {
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		boolean b = days.contains(dayOfWeek);
		logRule("  doesSatisfyDayOfWeek = %s (dayOfWeek = %s, days = %s)", b, dayOfWeek, formatCollection(days));
		return b;
	}

	private boolean doesSatisfyHeader(String headerName, String headerValue, List<Pattern> patterns) {
		boolean b = matchesAnyPattern(headerValue, patterns);
		String p = formatPatterns(patterns);
		logRule("  doesSatisfyHeader = %s (label = %s, value = %s, patterns = %s)", b, headerName, headerValue, p);
		return b;
	}

	/**
	 * Lowercases and normalizes the value once, then requires some pattern to match the whole
	 * value, not just a part of it. An empty list yields false.
	 */
	private boolean matchesAnyPattern(String v, List<Pattern> patterns) {
		v = AndroidUtils.toLowerCase2(v);
		v = AppUtils.normalizeForMatching(v);

		for (Pattern p : patterns) {
			// A null pattern matches only an empty value.
			if (p == null) {
				if (AndroidUtils.isEmptyString(v)) {
					return true;
				} else {
					continue;
				}
			}

			boolean b = p.matcher(v).matches();
			if (b) {
				return true;
			}
		}
		return false;
	}

	private boolean doesSatisfyTime(Calendar now) {
		if (isAnyTime) {
			logRule("  doesSatisfyTime = true (any)");
			return true;
		}

		Date time = now.getTime();
		boolean satisifed;

		// Normal window with start before end: passes when start <= time <= end. So a window from
		// 08:00 to 17:00 accepts 12:30 and both edges but rejects 18:00.
		if (compareTimeOfDay(startTime, endTime) < 0) {
			if (compareTimeOfDay(time, startTime) < 0 || compareTimeOfDay(time, endTime) > 0) {
				satisifed = false;
			} else {
				satisifed = true;
			}
		} else {
			// The range wraps past midnight.
			if (compareTimeOfDay(time, startTime) < 0 && compareTimeOfDay(time, endTime) > 0) {
				// Fails only when the time falls between end and start. With 22:00 to 06:00, 12:00
				// fails while 23:00 and 03:00 pass. When start and end are equal, no time can be
				// both before start and after end, so every time passes.
				satisifed = false;
			} else {
				satisifed = true;
			}
		}
		logRule("  doesSatisfyTime = %s (startTime = %s, endTime = %s, now = %s)", satisifed, formatTime(startTime),
				formatTime(endTime), formatTime(time));
		return satisifed;
	}

	private RuleService getRulesService() {
		return DependencyLocator.getInstance3(RuleService.class);
	}

	private List<String> toRecipientPatterns(List<String> input) {
		List<String> rr = AndroidUtils.newArrayList();
		for (String s : input) {
			if (!StringUtils.contains(s, "@")) {
				rr.add(s);
				continue;
			}

			try {
				InternetAddress a = new InternetAddress(s);
				String email = a.getAddress();

				String wrappedEmail = String.format("*%s*", email);

				rr.add(wrappedEmail);
			} catch (AddressException e) {
				rr.add(s);
			}
		}
		return rr;
	}

	public void save() {
		getRulesService().saveRules(this);
	}

	/**
	 * Object.clone copies fields shallowly, so these four collections are reassigned from the copy
	 * helpers; without that, the clone would keep the original's set and list objects.
	 */
	@Override
	public Object clone() {
		Rule r;
		try {
			r = (Rule) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		r.accounts = AndroidUtils.copySet(this.accounts);
		r.days = AndroidUtils.copySet(this.days);
		r.senders = AndroidUtils.copyList(this.senders);
		r.subject = AndroidUtils.copyList(this.subject);
		return r;
	}

	/**
	 * Checks the weekday and time of day first, then the account. The first failing check stops
	 * the rest, so later checks do not log.
	 */
	public boolean matchesCalendarAndAccount(Calendar now, String accountEmail) {
		if (!doesSatisfyDateTime(now)) {
			return false;
		}

		if (!doesSatisfyAccount(accountEmail)) {
			return false;
		}

		return true;
	}

	public boolean doesSatisfyAccount(String accountEmail) {
		if (this.isAnyAccount) {
			logRule("  doesSatisfyAccount = true (any)");
			return true;
		}

		boolean b = this.accounts.contains(accountEmail);
		logRule("  doesSatisfyAccount = %s (account = %s, accounts = %s)", b, accountEmail, formatCollection(accounts));
		return b;
	}

	/**
	 * Compares whole days only, inclusive at both ends: a range from the 3rd to the 5th accepts
	 * any time on the 5th.
	 */
	public boolean doesSatisfyDate(Calendar now) {
		if (isAnyDate) {
			logRule("  doesSatisfyDate = true (any)");
			return true;
		}

		Date nowDate = DateUtils.dateWithoutTime(now.getTime());
		Date start = DateUtils.dateWithoutTime(this.startDate);
		Date end = DateUtils.dateWithoutTime(this.endDate);

		boolean satisifed;
		if (DateUtils.lte(start, nowDate) && DateUtils.lte(nowDate, end)) {
			satisifed = true;
		} else {
			satisifed = false;
		}

		logRule("  doesSatisfyDate = %s (startDate = %s, endDate = %s, now = %s)", satisifed,
				formatDateOnly(startDate), formatDateOnly(endDate), formatDateOnly(nowDate));
		return satisifed;
	}

	public boolean doesSatisfyDateTime(Calendar now) {
		if (!doesSatisfyDayOfWeek(now)) {
			return false;
		}

		if (!doesSatisfyTime(now)) {
			return false;
		}

		return true;
	}

	/**
	 * On first use, builds and caches the string patterns and then the compiled patterns; both
	 * stay until setRecipients clears them.
	 */
	public boolean doesSatisfyRecipient(String recipient) {
		if (this.recipientsPatterns == null) {
			this.recipientsPatterns = toRecipientPatterns(this.recipients);
		}
		if (this.recipientsRegexPatterns == null) {
			this.recipientsRegexPatterns = RulesEngine.toPatterns(this.recipientsPatterns);
		}

		return doesSatisfyHeader("Recipient", recipient, this.recipientsRegexPatterns);
	}

	public boolean doesSatisfySender(String sender) {
		if (this.sendersPatterns == null) {
			this.sendersPatterns = toRecipientPatterns(this.senders);
		}
		if (this.sendersRegexPatterns == null) {
			this.sendersRegexPatterns = RulesEngine.toPatterns(this.sendersPatterns);
		}

		return doesSatisfyHeader("Sender", sender, this.sendersRegexPatterns);
	}

	/**
	 * Returns true as soon as one recipient matches; an empty list gives false.
	 */
	public boolean doesSatisfyAnyRecipient(List<String> recipients) {
		for (String recipient : recipients) {
			boolean b = doesSatisfyRecipient(recipient);
			if (b) {
				return true;
			}
		}
		return false;
	}

	public boolean doesSatisfySubject(String subject) {
		if (this.subjectRegexPatterns == null) {
			this.subjectRegexPatterns = RulesEngine.toPatterns(this.subject);
		}

		return doesSatisfyHeader("Subject", subject, this.subjectRegexPatterns);
	}

	public RuleHtml getTextHtmlPart() {
		RuleHtml p = new RuleHtml();
		p.html = this.textHtml;
		return p;
	}

	/**
	 * Copies four connection fields into a new RuleSettings; ConnectionPolicies caches and
	 * compares these objects.
	 */
	public RuleSettings getConnectionSettings() {
		RuleSettings p = new RuleSettings();
		p.soundMode = this.connectionModeOnWifi;
		p.vibrationMode = this.connectionModeOn3G;
		p.lightMode = this.sleepMode;
		p.iconMode = this.checkMailInterval;
		return p;
	}

	/**
	 * Shares the days set and the time Date objects with the rule instead of copying them, so
	 * mutating them through the schedule changes the rule.
	 */
	public RuleSchedule getScheduleSettings() {
		RuleSchedule p = new RuleSchedule();
		p.days = this.days;
		p.enabled = this.isAnyTime;
		p.from = this.startTime;
		p.to = this.endTime;
		return p;
	}

	public FolderTarget getMoveSettings() {
		FolderTarget folderTarget = new FolderTarget();
		folderTarget.path = moveTargetPath;
		folderTarget.name = moveTargetName;
		return folderTarget;
	}

	public NotificationSettings getNotificationSettings() {
		NotificationSettings p = new NotificationSettings();
		p.isSoundOn = this.isSoundOn;
		p.isVibrationOn = this.isVibrationOn;
		p.isLightOn = this.isLightOn;
		p.isIconOn = this.isIconOn;
		p.soundUri = this.soundUri;
		p.ledColor = this.ledColor;
		p.notificationIcon = this.notificationIcon;
		return p;
	}

	/**
	 * Supports only notification, connection and move settings; any other Class throws
	 * RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSettings(Class<T> type) {
		if (type == NotificationSettings.class) {
			return (T) getNotificationSettings();
		}

		if (type == RuleSettings.class) {
			return (T) getConnectionSettings();
		}

		if (type == FolderTarget.class) {
			return (T) getMoveSettings();
		}

		throw new RuntimeException();
	}

	public boolean isEnabled() {
		return !isDisabled;
	}

	public void remove() {
		getRulesService().deleteRule(this);
	}

	/*
	 * Setters
	 */

	public void setRecipients(List<String> value) {
		this.recipients = value;
		this.recipientsPatterns = null;
		this.recipientsRegexPatterns = null;
	}

}
