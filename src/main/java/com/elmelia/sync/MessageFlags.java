/*
 * Converts the SEEN, FLAGGED and ANSWERED mail flags between boolean fields on MessageRow,
 * MailMessage, MessageState, ConversationEntry and javax.mail messages, and a Set<Flags.Flag>
 * form. buildFlags and setFlagsFrom convert fields to a set and back, and the copy methods move
 * the three booleans between model types. mergeFlags settles local against server flags one flag
 * at a time, keeping locally pending changes, and writes the result into a MessageRow. The
 * single-flag setters accept only these three flags and throw a RuntimeException for any other.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.diagnostic.Track.me;
import static javax.mail.Flags.Flag.ANSWERED;
import static javax.mail.Flags.Flag.DELETED;
import static javax.mail.Flags.Flag.DRAFT;
import static javax.mail.Flags.Flag.FLAGGED;
import static javax.mail.Flags.Flag.RECENT;
import static javax.mail.Flags.Flag.SEEN;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MailMessage;
import com.elmelia.cache.ConversationEntry;
import com.elmelia.models.MessageState;
import com.elmelia.poc.MessageRow;
import com.elmelia.poc.PlaceholderMessage;

import java.util.Set;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

public class MessageFlags {
	public static Set<Flags.Flag> getFlags(MessageRow it) {
		return buildFlags(it.flagged, it.seen, it.answered);
	}

	/**
	 * Builds a new mutable set in which a false argument leaves its flag out, so three false
	 * arguments give an empty set.
	 */
	public static Set<Flags.Flag> buildFlags(boolean flagged, boolean seen, boolean answered) {
		Set<Flags.Flag> effectiveFlags = AndroidUtils.newHashSet();

		if (flagged) {
			effectiveFlags.add(FLAGGED);
		}
		if (seen) {
			effectiveFlags.add(SEEN);
		}
		if (answered) {
			effectiveFlags.add(ANSWERED);
		}
		return effectiveFlags;
	}

	/**
	 * Joins the flag names with ", " in the set's iteration order, which a HashSet does not fix.
	 * An empty set gives an empty string.
	 */
	public static String flagsToString(Set<Flags.Flag> flags) {
		StringBuilder sb = new StringBuilder();
		for (Flags.Flag flag : flags) {
			if (sb.length() != 0) {
				sb.append(", ");
			}
			sb.append(flagName(flag));
		}
		return sb.toString();
	}

	/**
	 * Returns null for null, and "UNEXPECTED" for any flag outside the six checked, such as USER.
	 */
	public static String flagName(Flags.Flag flag) {
		if (flag == null) {
			return null;
		}

		if (flag.equals(SEEN)) {
			return "SEEN";
		}
		if (flag.equals(FLAGGED)) {
			return "FLAGGED";
		}
		if (flag.equals(ANSWERED)) {
			return "ANSWERED";
		}
		if (flag.equals(DELETED)) {
			return "DELETED";
		}
		if (flag.equals(DRAFT)) {
			return "DRAFT";
		}
		if (flag.equals(RECENT)) {
			return "RECENT";
		}
		return "UNEXPECTED";
	}

	/**
	 * Writes nothing unless the Bug6 track is enabled.
	 */
	private static void logFlags(String tag, Set<Flags.Flag> pendingFlags) {
		if (Track.isEnabled("Bug6")) {
			me("Bug6", "[updateFlags] %s {", tag);
			for (Flags.Flag flag : pendingFlags) {
				me("Bug6", "[updateFlags]   %s", flagName(flag));
			}
			me("Bug6", "[updateFlags] }");
		}
	}

	/**
	 * A null message is ignored, but any flag other than FLAGGED, SEEN or ANSWERED throws.
	 */
	public static void setMailFlag(MailMessage mailMessage, Flags.Flag flag, boolean value) {
		if (mailMessage == null) {
			return;
		}

		if (flag == FLAGGED) {
			mailMessage.flagged = value;
		} else if (flag == SEEN) {
			mailMessage.seen = value;
		} else if (flag == ANSWERED) {
			mailMessage.answered = value;
		} else {
			throw new RuntimeException("Unexpected " + flag);
		}
	}

	/**
	 * Follows the same rules as setMailFlag: a null state is ignored and any other flag throws.
	 */
	public static void setCachedFlag(MessageState messageState, Flags.Flag flag, boolean value) {
		if (messageState == null) {
			return;
		}

		if (flag == FLAGGED) {
			messageState.flagged = value;
		} else if (flag == SEEN) {
			messageState.seen = value;
		} else if (flag == ANSWERED) {
			messageState.answered = value;
		} else {
			throw new RuntimeException("Unexpected " + flag);
		}
	}

	/**
	 * Follows the same rules as setMailFlag for MessageRow, with the same three flags accepted.
	 */
	public static void setStateFlag(MessageRow it, Flags.Flag flag, boolean value) {
		if (it == null) {
			return;
		}

		if (flag == SEEN) {
			it.seen = value;
		} else if (flag == FLAGGED) {
			it.flagged = value;
		} else if (flag == ANSWERED) {
			it.answered = value;
		} else {
			throw new RuntimeException("Unexpected " + flag);
		}
	}

	public static void copyStateToMail(MailMessage m, MessageRow it) {
		m.seen = it.seen;
		m.flagged = it.flagged;
		m.answered = it.answered;
	}

	public static void copyCachedToEntry(ConversationEntry a, MessageState b) {
		a.seen = b.seen;
		a.flagged = b.flagged;
		a.answered = b.answered;
	}

	public static void copyEntryToCached(MessageState b, ConversationEntry a) {
		b.seen = a.seen;
		b.flagged = a.flagged;
		b.answered = a.answered;
	}

	public static void copyStateToCached(MessageState b, MessageRow a) {
		b.seen = a.seen;
		b.flagged = a.flagged;
		b.answered = a.answered;
	}

	/**
	 * Sets all three flags on the message and clears those that are false in the record, so any
	 * earlier values on the message are overwritten.
	 */
	public static void applyFlags(PlaceholderMessage message, MessageRow record) throws MessagingException {
		message.setFlag(SEEN, record.seen);
		message.setFlag(FLAGGED, record.flagged);
		message.setFlag(ANSWERED, record.answered);
	}

	public static void copyState(MessageRow target, MessageRow source) {
		target.flagged = source.flagged;
		target.seen = source.seen;
		target.answered = source.answered;
	}

	/**
	 * For each of SEEN, FLAGGED and ANSWERED: if the flag is pending locally, left.flags decides,
	 * otherwise right.flags does. Example: SEEN pending and set in left, FLAGGED not pending and
	 * set only on right, ANSWERED not pending and absent from right gives {SEEN, FLAGGED}. Left
	 * values of flags that are not pending are discarded.
	 */
	public static void mergeFlags(MessageRow it, MessageRecord left, MessageRecord right) {
		me("Bug6", "[updateFlags] ---");
		logFlags("left.pendingFlags", left.pendingFlags);
		logFlags("left.flags", left.flags);
		logFlags("right.flags", right.flags);

		Set<Flags.Flag> merged = AndroidUtils.newHashSet();
		for (Flags.Flag flag : AndroidUtils.listOfArray(SEEN, FLAGGED, ANSWERED)) {
			// The readable name is built only when the Bug6 track is on, so the lookup is skipped
			// when logging is off.
			String flagName;
			if (Track.isEnabled("Bug6")) {
				flagName = flagName(flag);
			} else {
				flagName = "{stub}";
			}

			me("Bug6", "[updateFlags] -");
			me("Bug6", "[updateFlags] %s", flagName);

			if (left.pendingFlags.contains(flag)) {
				me("Bug6", "[updateFlags] in pendingFlags / we'll use what we have in db");
				if (left.flags.contains(flag)) {
					me("Bug6", "[updateFlags] in left.flags");
					merged.add(flag);
					me("Bug6", "[updateFlags] add / user asked to set %s", flagName);
				} else {
					me("Bug6", "[updateFlags] NOT in left.flags / user asked to clear %s", flagName);
				}
			} else {
				me("Bug6", "[updateFlags] NOT in pendingFlags");
				if (right.flags.contains(flag)) {
					me("Bug6", "[updateFlags] in right.flags / %s is set on server", flagName);
					merged.add(flag);
					me("Bug6", "[updateFlags] add");
				} else {
					me("Bug6", "[updateFlags] NOT in right.flags / %s is cleared on server", flagName);
				}
			}
		}

		logFlags("flags", merged);
		setFlagsFrom(it, merged);
	}

	public static void setFlagsFrom(MessageRow it, Set<Flags.Flag> flags) {
		it.flagged = flags.contains(Flags.Flag.FLAGGED);
		it.seen = flags.contains(Flags.Flag.SEEN);
		it.answered = flags.contains(Flags.Flag.ANSWERED);

		// unread is only cleared here, never set: a row whose seen is false keeps whatever unread
		// value it already had.
		if (it.seen) {
			it.unread = false;
		}
	}

	/**
	 * Overwrites all three fields from the message and leaves unread alone, unlike setFlagsFrom.
	 */
	public static void readFlags(MessageRow it, Message lastOrDefault) throws MessagingException {
		it.seen = lastOrDefault.isSet(Flags.Flag.SEEN);
		it.flagged = lastOrDefault.isSet(Flags.Flag.FLAGGED);
		it.answered = lastOrDefault.isSet(Flags.Flag.ANSWERED);
	}
}
