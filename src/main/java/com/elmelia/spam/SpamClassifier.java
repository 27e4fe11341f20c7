/*
 * Static entry points that gate spam handling on purchase and user settings, classify incoming
 * messages, merge per-source verdicts and queue or apply filter training. fillFromMessage records
 * the whitelist result, the spam server found in Received headers and the sender verdict.
 * aggregate folds the actual, sender, IP and content verdicts into spamUser, and setResult and
 * SpamIpClassifier run it again after changing one input. Training is queued through SpamTrainer,
 * which later calls trainFromTask to learn a message's plain text, HTML and subject, or to unlearn
 * and relearn them when earlier feedback differs.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.plugins.purchase.PluginState;
import com.elmelia.ComposeMessageData;
import com.elmelia.ContactMapper;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class SpamClassifier {
	public static SpamVerdict aggregate(MessageRecord r) {
		SpamVerdict result;
		/*
		    actual set                        -> actual
		    else
		      sender ham                      -> ham
		      sender, ip or content spam      -> spam
		      answered, ip ham or content ham -> ham
		      otherwise                       -> unsure
		 */

		result = r.spamReason;

		// Worked cases with actual Nil: sender CanNotDecide, ip Ham, content CanNotDecide and
		// unanswered gives Ham because ip is Ham. If ip is also CanNotDecide the result is Unsure.
		// Sender Ham gives Ham even when ip or content is Spam.
		if (result == SpamVerdict.Nil) {
			result = SpamVerdict.Ham;

			if (r.spamSource != SpamVerdict.Ham) {
				if (r.spamSource == SpamVerdict.Spam || r.spamStatus == SpamVerdict.Spam || r.spamAction == SpamVerdict.Spam) {
					result = SpamVerdict.Spam;
				} else if (!r.answered && r.spamStatus != SpamVerdict.Ham && r.spamAction != SpamVerdict.Ham) {
					result = SpamVerdict.Unsure;
				}
			}
		}

		SpamClassifier.log("[aggregate] %s", result);
		SpamClassifier.log("  actual = %s", r.spamReason);
		SpamClassifier.log("  sender = %s", r.spamSource);
		SpamClassifier.log("  ip = %s", r.spamStatus);
		SpamClassifier.log("  content = %s", r.spamAction);
		SpamClassifier.log("  answered = %s", r.answered);

		return result;
	}

	/**
	 * Plain text, HTML and subject are classified in that order, and the first Spam returns at
	 * once, so later parts never run. With no Spam, any single Ham gives Ham. Example: plain Ham,
	 * html CanNotDecide and subject CanNotDecide returns Ham.
	 */
	private static SpamVerdict classifyContent(String subject, String plain, String html) {
		SpamFilter filter = DependencyLocator.getInstance3(SpamFilter.class);

		SpamVerdict plainVerdict = filter.classify(plain, SpamBodyType.Plain);
		log("[classify] plain = %s", plainVerdict);

		if (plainVerdict == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		SpamVerdict htmlVerdict = filter.classify(html, SpamBodyType.Html);
		log("[classify] html = %s", htmlVerdict);

		if (htmlVerdict == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		SpamVerdict subjectVerdict = filter.classify(subject, SpamBodyType.Plain);
		log("[classify] subject = %s", subjectVerdict);

		if (subjectVerdict == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		if (plainVerdict == SpamVerdict.Ham || htmlVerdict == SpamVerdict.Ham || subjectVerdict == SpamVerdict.Ham) {
			return SpamVerdict.Ham;
		}

		return SpamVerdict.CanNotDecide;
	}

	/**
	 * free is set only when both dates exist and the current date lies after the start and before
	 * the end, as DateUtils.lt compares them. When both exist but the date is outside that window,
	 * they are cleared from preferences, so later calls see no free period. If either date is
	 * null, nothing is cleared.
	 */
	public static PluginState getPurchaseInfo() {
		PluginState info = AppUtils.getJunkFilter().getState2();

		boolean free = false;
		Preferences prefs = Preferences.getCurrent();

		if (prefs.spamPluginIsFreeStartDate != null && prefs.spamPluginIsFreeEndDate != null) {
			Date date = AppUtils.getCurrentDate();

			if (DateUtils.lt(prefs.spamPluginIsFreeStartDate, date) && DateUtils.lt(date, prefs.spamPluginIsFreeEndDate)) {
				// plugin free
				free = true;
			} else {
				// free period is over, clear it
				clearFreePeriod();
				free = false;
			}
		}

		info.free = free;

		return info;
	}

	/**
	 * The key comes from AppUtils.getThreadKey, and removeSender deletes the same key. A record
	 * with an empty key is never whitelisted.
	 */
	public static boolean isWhitelisted(MessageRecord r) {
		String key = AppUtils.getThreadKey(r);

		if (AndroidUtils.isEmptyString(key)) {
			return false;
		}

		return AppUtils.getSpamManager().contains(key);
	}

	public static boolean isDisabled() {
		return !isEnabled();
	}

	public static boolean isUnavailable() {
		return isDisabled();
	}

	/**
	 * This goes through getPurchaseInfo, so even this check can write preferences when it finds an
	 * expired free period.
	 */
	public static boolean isEnabled() {
		PluginState info = getPurchaseInfo();

		boolean isOn = info.isUnlocked() && info.enabledByUser;

		if (!isOn) {
			log("  isOn = %s, bought = %s, free = %s, enabled = %s", isOn, info.bought, info.free, info.enabledByUser);
		}

		return isOn;
	}

	public static SpamVerdict lookupSender(String address) {
		SenderLookup lookup = DependencyLocator.getInstance3(SenderLookup.class);
		SpamVerdict c = lookup.classify(address);
		log("lookup sender = %s", c);
		return c;
	}

	public static void addSenders(List<String> addresses) {
		List<SenderRecord> senders = AndroidUtils.newArrayList();

		for (String address : addresses) {
			SenderRecord sender = new SenderRecord();
			sender.address = address;
			senders.add(sender);
		}

		AppUtils.getSpamManager().saveAll(senders);
	}

	/**
	 * For messages moved out of the spam folder: their message ids join the non-spam list.
	 */
	public static void markNotSpam(String[] messageIds) {
		addSenders(AndroidUtils.listOfArray(messageIds));
	}

	public static SpamVerdict classifyMessage(ComposeMessageData message) {
		return classifyContent(message.subject, message.text, message.htmlBody);
	}

	public static void fillFromMessage(MessageRecord r, Message msg) throws MessagingException {
		if (SpamClassifier.isEnabled()) {

			// Setting the actual verdict to Ham makes aggregate return Ham whatever the other
			// verdicts are.
			if (isWhitelisted(r)) {
				r.spamReason = SpamVerdict.Ham;
			}

			List<String> headers = AppUtils.toList(msg.getHeader("Received"));

			// messageKey is overwritten on each header until one yields a non-null server. With no
			// match it ends null; with no Received headers it keeps its earlier value.
			for (String message : headers) {
				r.messageKey = AppUtils.getSpamServer(message);
				if (r.messageKey != null) {
					// found first
					break;
				}
			}

			// Only the first From address is looked up. The combined verdict is computed after
			// spamSource is set, so it includes the sender result.
			r.spamSource = SpamClassifier.lookupSender(AndroidUtils.firstElement(r.fromAddresses));
			r.spamUser = SpamClassifier.aggregate(r);
		}
	}

	public static void removeSender(MessageRecord r) {
		String key = AppUtils.getThreadKey(r);

		if (AndroidUtils.isEmptyString(key)) {
			return;
		}

		AppUtils.getSpamManager().remove(key);
	}

	private static void clearFreePeriod() {
		Preferences prefs = Preferences.getCopy();
		prefs.spamPluginIsFreeStartDate = null;
		prefs.spamPluginIsFreeEndDate = null;
		prefs.save();
	}

	/**
	 * The label pair swaps with the target. All three parts are unlearned under it and then
	 * learned for the target. Any target other than Spam or Ham throws.
	 */
	private static void trainFromSource(SpamRule rule, SpamVerdict targetClass) {
		SpamFilter filter = DependencyLocator.getInstance3(SpamFilter.class);

		String sourceLabel;
		String exemptLabel;

		if (targetClass == SpamVerdict.Spam) {
			sourceLabel = "h";
			exemptLabel = "s";
		} else if (targetClass == SpamVerdict.Ham) {
			sourceLabel = "s";
			exemptLabel = "h";
		} else {
			throw new RuntimeException("Unexpected " + targetClass);
		}

		filter.unlearn(rule.key, SpamBodyType.Plain, sourceLabel, exemptLabel);
		filter.unlearn(rule.value, SpamBodyType.Html, sourceLabel, exemptLabel);
		filter.unlearn(rule.note, SpamBodyType.Plain, sourceLabel, exemptLabel);

		trainParts(rule, targetClass);
	}

	public static void trainList(List<String> contentIds, SpamVerdict targetClass) {
		trainListIfEnabled(contentIds, targetClass, false);
	}

	public static void trainListIfEnabled(List<String> contentIds, SpamVerdict targetClass, boolean deleteAfterTraining) {
		if (SpamClassifier.isEnabled()) {
			SpamTrainer trainer = DependencyLocator.getInstance3(SpamTrainer.class);
			trainer.train(contentIds, targetClass, deleteAfterTraining);
		}
	}

	public static void log(String text, Object... args) {
		Track.me("Spam", text, args);
	}

	/**
	 * key holds the plain text, value the HTML and note the subject, matching the body types
	 * classifyContent uses. Verdicts other than Spam and Ham learn nothing.
	 */
	private static void trainParts(SpamRule rule, SpamVerdict verdict) {
		SpamFilter filter = DependencyLocator.getInstance3(SpamFilter.class);

		if (verdict == SpamVerdict.Spam) {
			filter.learnSpam(rule.key, SpamBodyType.Plain);
			filter.learnSpam(rule.value, SpamBodyType.Html);
			filter.learnSpam(rule.note, SpamBodyType.Plain);
		} else if (verdict == SpamVerdict.Ham) {
			filter.learnHam(rule.key, SpamBodyType.Plain);
			filter.learnHam(rule.value, SpamBodyType.Html);
			filter.learnHam(rule.note, SpamBodyType.Plain);
		}
	}

	/**
	 * If the content fails to load, a warning is logged and nothing is trained. With no earlier
	 * feedback, the parts are learned directly; feedback equal to the target does nothing.
	 * Example: feedback Ham with target Spam unlearns and then relearns through trainFromSource.
	 */
	public static void trainFromTask(TrainingTask task, PartialMessage content, MessageRecord r) {
		try {
			content.loadContent();
		} catch (IOException cause) {
			Track.me("Warning", "Training error. (%s)", ThrowableUtils.getSummary(cause));
			return;
		}

		SpamRule rule = new SpamRule();
		rule.key = content.getPlainText();
		rule.value = content.getHtmlText();
		rule.note = r.subject;

		SpamVerdict sourceClass = r.spamFeedback;

		if (sourceClass == SpamVerdict.Nil) {
			trainParts(rule, task.targetClass);
		} else {
			if (task.targetClass == sourceClass) {
				/*
				    example: reclassify spam as spam
				    need to do nothing for that in respect to classifier rules
				 */
				return;
			}

			trainFromSource(rule, task.targetClass);
		}

	}

	public static void trainHam(List<MessageRecord> messages) {
		trainList(AndroidUtils.mapAll(messages, ContactMapper.pocIdText), SpamVerdict.Ham);
	}

	/**
	 * A null record is ignored. ClassifyTarget has only two values, so only a null target reaches
	 * the throw. spamUser is recomputed so it agrees with the changed field.
	 */
	public static void setResult(MessageRecord r, ClassifyTarget target, SpamVerdict result) {
		if (r == null) {
			return;
		}

		if (target == ClassifyTarget.Content) {
			r.spamAction = result;
		} else if (target == ClassifyTarget.Actual) {
			r.spamReason = result;
		} else {
			throw new RuntimeException("Unexpected " + target);
		}

		r.spamUser = aggregate(r);
	}

}
