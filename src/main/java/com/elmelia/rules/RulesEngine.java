/*
 * Sorts a folder's messages against mail-filtering and auto-response rules and collects the
 * outcome in a RuleResult. organizeMessages loads the rules and fixes one timestamp.
 * organizeMessagesByRules then reads each message through a MessageAccessor, picks the first
 * matching move rule and auto-response rule, and routes the message to a move group keyed by
 * target path, to an auto-response entry, or to the unmatched list. Static helpers turn user
 * wildcards into regular expressions or LIKE-style strings and post-process results.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CalendarUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.poc.MessageRecord;
import com.elmelia.utils.AppUtils;

import app.collections.MultiValueMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.mail.EnvelopeLoadException;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class RulesEngine {
	/**
	 * Schedules nothing for seen messages, missing settings, an icon value of 0, or a target
	 * folder whose FolderOptions mark it offline or subscribed; otherwise one entry is appended
	 * per moved message, with targetPath left null.
	 */
	private static <T> void addScheduledNotification(RuleResult<T> result, String email, String sender, String subject, boolean isSeen, NotificationSettings settings, FolderTarget target) {
		if (isSeen) {
			return;
		}

		if (settings == null) {
			return;
		}

		if (settings.notificationIcon == 0) {
			return;
		}

		FolderOptions options = FolderOptions.find(email, target.path);
		if (options != null) {
			if (options.isOffline || options.isSubscribed) {
				return;
			}
		}

		ScheduledNotification item = new ScheduledNotification();
		item.account = target.path;
		item.subject = target.name;
		item.sender = sender;
		item.recipients = subject;
		item.settings = settings;
		item.targetPath = null;
		result.scheduledNotifications.add(item);
	}

	public static <T> RuleResult<T> organizeMessages(String account, String folder, List<T> messages, MessageAccessor<T> accessor) throws MessagingException {
		log("[MoveRules] organize, email = %s", account);
		// now is captured once so every message in the pass is judged against the same instant.
		Calendar now = CalendarUtils.now();

		RuleService list = AppUtils.getRulesService();
		// Move rules are prefiltered by account here, while auto-response rules are fetched for
		// all accounts and checked per rule in findAutoResponseRule.
		List<Rule> moveRules = list.getEnabledRulesForEmail(RuleGroup.MailFiltering, account);
		List<Rule> autoResponseRules = list.getEnabledRulesForGroup(RuleGroup.AutoResponse);

		return organizeMessagesByRules(account, folder, messages, moveRules, autoResponseRules, now, accessor);
	}

	public static <T> RuleResult<T> organizeMessagesByRules(String account, String folder, List<T> messages,
			List<Rule> moveRules, List<Rule> autoResponseRules, Calendar now, MessageAccessor<T> accessor)
			throws MessagingException {
		RuleResult<T> result = new RuleResult<T>();
		MultiValueMap<String, T> group = new MultiValueMap<String, T>();
		// Any MessagingException other than the two caught below aborts the whole pass and
		// discards partial results.
		for (T message : messages) {
			// A message whose removal or envelope-load failure is caught below is dropped from
			// every result list.
			try {
				String subject = accessor.getSubject(message);
				String sender = accessor.getSender(message);
				List<String> recipients = accessor.getRecipients(message);
				String autoSubmittedHeader = accessor.getAutoSubmittedHeader(message);

				boolean isSeen = accessor.isSeen(message);
				log("[message] sender = %s, subject = %s, seen = %s", sender, subject, isSeen);

				Rule moveRule = findMoveRule(moveRules, sender, subject, now, recipients);
				Rule autoResponseRule = findAutoResponseRule(autoResponseRules, account, sender, subject, now, recipients);

				if (moveRule == null && autoResponseRule == null) {
					result.unmatchedMessages.add(message);
					continue;
				}

				FolderTarget target = null;
				NotificationSettings settings = null;

				if (moveRule != null) {
					target = moveRule.getMoveSettings();
					settings = moveRule.getNotificationSettings();
					log("Matched rule: name = %s, target path = %s, soundUri = %s, notificationIcon = %s", moveRule.name, target.path, settings.soundUri, settings.notificationIcon);
				}

				RuleHtml html = null;
				if (autoResponseRule != null) {
					html = autoResponseRule.getTextHtmlPart();
				}

				// A move needs a target path different from the current folder; with folder INBOX
				// and target INBOX the message is not moved and falls through to auto-response or
				// unmatched.
				boolean isNeedToMove = target != null && target.path != null && AndroidUtils.notEqual(target.path, folder);
				// Auto-generated messages (with an Auto-Submitted header) get no auto-response.
				boolean isNeedToAutoRespond = html != null && AndroidUtils.isNotEmptyString(html.html) && AndroidUtils.isEmptyString(autoSubmittedHeader);

				// Moving takes precedence: a message that also matched an auto-response rule gets
				// no auto-response entry.
				if (isNeedToMove) {
					group.put(target.path, message);
					addScheduledNotification(result, account, sender, subject, isSeen, settings, target);
				} else if (isNeedToAutoRespond) {
					// Labels the response with the accessor's message path; the message also goes
					// to unmatchedMessages since it stays in place.
					RuleContent autoResponse = new RuleContent();
					autoResponse.html = html;
					autoResponse.label = accessor.getMessagePath(message);
					result.notificationMessages.add(autoResponse);
					result.unmatchedMessages.add(message);
				} else {
					result.unmatchedMessages.add(message);
				}
			} catch (MessageRemovedException e) {
				/* skip this message as it is removed. */
			} catch (EnvelopeLoadException e) {
				/* skip this message. */
			}
		}

		result.moveGroups = toGroups(group);
		return result;
	}

	/**
	 * Converts a wildcard string to a case-insensitive regex: each * becomes .* and the text
	 * between stars is quoted literally, with no anchors added. For example, foo*bar gives
	 * \Qfoo\E.*\Qbar\E and * alone gives .*; null or empty input gives null.
	 */
	public static Pattern toPattern(String source) {
		if (AndroidUtils.isEmptyString(source)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int offset = 0;
		for (int i = 0; i < source.length(); i++) {
			char ch = source.charAt(i);
			if (ch == '*') {
				String subSequence = source.substring(offset, i);
				// Skipping empty slices keeps leading or consecutive stars from adding empty
				// quoted groups.
				if (subSequence.length() != 0) {
					sb.append(Pattern.quote(subSequence));
				}
				sb.append(".*");
				offset = i + 1;
			}
		}
		if (offset < source.length()) {
			sb.append(Pattern.quote(source.substring(offset)));
		}
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Output has one entry per input, including null for empty strings.
	 */
	public static List<Pattern> toPatterns(List<String> list) {
		List<Pattern> result = AndroidUtils.newArrayList();
		for (String item : list) {
			result.add(toPattern(item));
		}
		return result;
	}

	private static <T> MessageGroup<T> createGroup(List<T> messages, String name) {
		MessageGroup<T> group = new MessageGroup<T>();
		// The group takes the list from the map directly in place of its default list.
		group.messages = messages;
		group.name = name;
		return group;
	}

	/**
	 * One group per distinct target path, in the order the map's keys() yields them.
	 */
	public static <T> List<MessageGroup<T>> toGroups(MultiValueMap<String, T> group) {
		List<MessageGroup<T>> result = AndroidUtils.newArrayList();
		for (String key : group.keys()) {
			result.add(createGroup(group.getValues(key), key));
		}
		return result;
	}

	/**
	 * A rule with no subject, sender or recipient criteria matches every message; otherwise any
	 * single satisfied criterion is enough. Used for both move and auto-response rules.
	 */
	private static boolean matchesAutoResponseConditions(String sender, String subject, List<String> recipients, Rule rule) {
		boolean value = false;

		boolean isAllEmpty = true
				&& AndroidUtils.isEmptyList(rule.subject)
				&& AndroidUtils.isEmptyList(rule.senders)
				&& AndroidUtils.isEmptyList(rule.recipients);

		if (isAllEmpty) {
			return true;
		}

		if (rule.doesSatisfySubject(subject) || rule.doesSatisfySender(sender) || rule.doesSatisfyAnyRecipient(recipients)) {
			value = true;
		}
		return value;
	}

	/**
	 * The first rule that passes the date, date-time, account and content checks, in that order,
	 * wins.
	 */
	private static Rule findAutoResponseRule(List<Rule> rules, String account, String sender, String subject, Calendar now, List<String> recipients) {
		log("getMatchingAutoResponseRule (rules = %s, email = %s, sender = %s, subject = %s, now = %s, recipients = ...)", AndroidUtils.sizeOf(rules), account, sender, subject, AppUtils.formatCalendar(now));

		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			if (!rule.doesSatisfyDate(now)) {
				continue;
			}

			if (!rule.doesSatisfyDateTime(now)) {
				continue;
			}

			if (rule.doesSatisfyAccount(account)) {
				if (matchesAutoResponseConditions(sender, subject, recipients, rule)) {
					log("    '-> Matching rule: %s", rule.name);
					return rule;
				}
			}
		}

		log("    '-> No matching rule.");
		return null;
	}

	/**
	 * Ignores message content; for the combined inbox the account check is skipped so rules of any
	 * account qualify.
	 */
	public static Rule findAutoResponseRuleForEmail(List<Rule> rules, String account, Calendar now) {
		log("getMatchingAutoResponseRule (rules = %s, email = %s, now = %s, recipients = ...)", AndroidUtils.sizeOf(rules), account, AppUtils.formatCalendar(now));

		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			if (!AppUtils.isCombinedInbox(account) && !rule.doesSatisfyAccount(account)) {
				continue;
			}

			if (!rule.doesSatisfyDate(now)) {
				continue;
			}

			if (!rule.doesSatisfyDateTime(now)) {
				continue;
			}

			log("    '-> Matching rule: %s", rule.name);
			return rule;
		}

		log("    '-> No matching rule.");
		return null;
	}

	/**
	 * Checks only the date-time window and content; account filtering relies on the caller passing
	 * rules already selected for the account, as organizeMessages does.
	 */
	private static Rule findMoveRule(List<Rule> rules, String sender, String subject, Calendar now, List<String> recipients) {
		log("getMatchingMoveRule (rules = %s, sender = %s, subject = %s, now = %s, recipients = ...)", AndroidUtils.sizeOf(rules), sender, subject, AppUtils.formatCalendar(now));

		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			if (!rule.doesSatisfyDateTime(now)) {
				continue;
			}

			if (matchesAutoResponseConditions(sender, subject, recipients, rule)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}

		log("    '-> No matching rule.");
		return null;
	}

	/**
	 * Removal relies on equals and hashCode of T; because a HashSet is used, duplicates in all
	 * collapse and the result order is not that of all.
	 */
	public static <T> List<T> excludeMapped(List<T> all, HashMap<String, List<T>> mapped) {
		Set<T> filtered = new HashSet<T>(all);
		for (String group : mapped.keySet()) {
			List<T> messages = mapped.get(group);
			for (T message : messages) {
				filtered.remove(message);
			}
		}
		return AndroidUtils.copyList(filtered);
	}

	/**
	 * Distinct target paths of the move groups.
	 */
	public static Set<String> getFolderNames(RuleResult<MessageRecord> result) {
		Set<String> set = AndroidUtils.newHashSet();
		for (MessageGroup<MessageRecord> item : result.moveGroups) {
			set.add(item.name);
		}
		return set;
	}

	/**
	 * Wraps text in stars and prefixes each inner star with %; for example a*b becomes *a%*b*.
	 * Null or empty input gives null.
	 */
	public static String toLikePattern(String text) {
		if (StringUtils.isNullOrEmpty(text))
			return null;

		text = text.replaceAll(Pattern.quote("*"), "%*");
		text = String.format("*%s*", text);
		return text;
	}

	public static List<String> toLikePatterns(List<String> senders) {
		List<String> likePatterns = AndroidUtils.newArrayList();
		for (String sender : senders) {
			likePatterns.add(toLikePattern(sender));
		}
		return likePatterns;
	}

	private static void log(String format, Object... args) {
		Track.me("Rules", format, args);
	}
}
