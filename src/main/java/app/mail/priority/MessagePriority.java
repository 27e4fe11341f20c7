/*
 * Reads a mail message's priority from its Importance header, falling back to X-Priority, and
 * writes both headers on outgoing messages. readImportance gives 1, 2 or 3. When that is 2,
 * whether stated, missing or unrecognized, the 1 to 5 X-Priority value is converted by
 * XPriority.toPriority. writePriority uses Priority to turn the 1 to 3 scale back into header
 * text. Values that cannot be read are logged through Track and treated as the normal level.
 */
package app.mail.priority;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.mail.MessageParams;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessagePriority {
    public static int getPriority(Message message) throws MessagingException {
        int priority = readImportance(message);
        // A 2 is ambiguous, since a missing header and "Normal" both give it, so only a high or
        // low Importance wins outright.
        if (priority != 2) {
            return priority;
        }
        // readXPriority always yields 1 to 5, and XPriority.toPriority converts that value.
        return XPriority.toPriority(readXPriority(message));
    }

    private static int readImportance(Message message) throws MessagingException {
        String importance = MailUtils.getHeaderValue(message, "Importance");
        if (importance == null) {
            return 2;
        }
        // Trimmed and lower-cased, so " High " matches "high".
        String value = importance.trim().toLowerCase();
        if (AppUtils.equal(value, "high")) {
            return 1;
        }
        if (AppUtils.equal(value, "normal")) {
            return 2;
        }
        if (AppUtils.equal(value, "low")) {
            return 3;
        }
        Track.me("Warning", "Unexpected 'Importance' value: `%s`", importance);
        return 2;
    }

    private static int readXPriority(Message message) throws MessagingException {
        String s = MailUtils.getHeaderValue(message, "X-Priority");
        if (s == null) {
            return 3;
        }
        // The value may be either "3 (Normal)" or "3", without brackets.
        String n;
        // Only the text before the first '(' is parsed, e.g. "3 (Normal)" gives "3 ", and after
        // the trim that is 3.
        int index = s.indexOf('(');
        if (index != -1) {
            n = s.substring(0, index);
        } else {
            n = s;
        }
        int p;
        try {
            p = Integer.parseInt(n.trim());
        } catch (NumberFormatException e) {
            Track.me("Warning", "Unexpected 'X-Priority' value: `%s`", s);
            return 3;
        }
        // Only 1 to 5 pass through as they are; values such as 0, 6 or -1 are logged below and
        // become 3.
        if (p == 1) {
            return 1;
        }
        if (p == 2) {
            return 2;
        }
        if (p == 3) {
            return 3;
        }
        if (p == 4) {
            return 4;
        }
        if (p == 5) {
            return 5;
        }
        Track.me("Warning", "Unexpected 'X-Priority' value: `%s`", s);
        return 3;
    }

    public static void writePriority(MimeMessage response, MessageParams params) throws MessagingException {
        // Normal priority writes nothing, so any headers already on the response stay as they are.
        if (params.priority == 2) {
            return;
        }
        // Both headers come from the same 1 to 3 value, e.g. LOW (3) writes Importance "low" and
        // X-Priority "5"; any other value makes Priority throw.
        MailUtils.setHeaderOrRemove(response, "Importance", "" + Priority.toName(params.priority));
        MailUtils.setHeaderOrRemove(response, "X-Priority", "" + Priority.toXPriorityValue(params.priority));
    }

    public static int fromMessage(Message message) throws MessagingException {
        return getPriority(message);
    }
}
