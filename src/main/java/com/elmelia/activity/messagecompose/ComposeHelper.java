/*
 * Derives reply and forward addresses and subjects from an original message, compares two drafts
 * field by field, and chooses which account a compose starts from. The reply-all helpers read the
 * ComposeData.Original arrays and drop the user's own address, and in To also duplicates. isSame
 * checks a draft's addresses, references, attachments, text and flags, stopping at the first
 * difference. chooseAccount branches on composeData.action, reads Preferences and
 * AccountPreferences, and falls back to the first known account when its branch yields null.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ElementMatcher;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.HashSet;
import java.util.List;

public class ComposeHelper {

    /**
     * Returns the Reply-To addresses, or From when Reply-To is empty; the same array object is
     * returned.
     */
    public static String[] replyTo(ComposeData.Original envelope) {
        String[] addresses = envelope.replyTo;
        if (AndroidUtils.isEmptyArray(addresses)) {
            addresses = envelope.from;
        }
        return addresses;
    }

    /**
     * Strips at most one leading fwd:, fw: or re: prefix, ignoring case, then prefixes Re: or Fwd:
     * for the mode. For example, Forward with "RE: Lunch" gives "Fwd: Lunch", but replying to "Re:
     * Fwd: x" gives "Re: Fwd: x". Any other mode throws.
     */
    public static String buildSubject(ComposeMode mode, String title) {
        if (title == null) {
            title = "";
        }
        // The lowercase copy is used only for matching; the substring is cut from the original, so
        // the rest keeps its case.
        String oldTitle = title.toLowerCase();
        if (oldTitle.startsWith("fwd:")) {
            title = title.substring("fwd:".length()).trim();
        } else if (oldTitle.startsWith("fw:")) {
            title = title.substring("fw:".length()).trim();
        } else if (oldTitle.startsWith("re:")) {
            title = title.substring("re:".length()).trim();
        }

        String newTitle;
        if (mode == ComposeMode.Reply || mode == ComposeMode.ReplyAll) {
            newTitle = "Re: " + title;
        } else if (mode == ComposeMode.Forward) {
            newTitle = "Fwd: " + title;
        } else {
            throw new RuntimeException("Unexpected " + mode);
        }

        return newTitle;
    }

    /**
     * Joins To with Reply-To (or From when Reply-To is empty), in that order. It then removes
     * accountEmail and drops duplicate addresses, so a reply-all does not address the user's own
     * account.
     */
    public static String[] replyAllTo(String accountEmail, ComposeData.Original envelope) {
        String[] addresses1 = envelope.from;
        String[] addresses2 = envelope.to;
        String[] addresses3;
        if (AndroidUtils.isNotEmptyArray(envelope.replyTo)) {
            addresses3 = envelope.replyTo;
        } else {
            addresses3 = addresses1;
        }
        List<String> recipients = AndroidUtils.newArrayList();
        AppUtils.addAllItems(recipients, addresses2);
        AppUtils.addAllItems(recipients, addresses3);
        recipients = AddressUtils.removeAddress(recipients, accountEmail);
        recipients = AddressUtils.removeDuplicateAddresses(recipients);
        return AndroidUtils.toTypedArray(recipients, String.class);
    }

    /**
     * Keeps the original Cc minus accountEmail; To and From are handled by replyAllTo.
     */
    public static String[] replyAllCc(String accountEmail, ComposeData.Original envelope) {
        List<String> ccList = AndroidUtils.listOf(envelope.cc);
        ccList = AddressUtils.removeAddress(ccList, accountEmail);
        return AndroidUtils.toTypedArray(ccList, String.class);
    }

    /**
     * Prefixes "Fwd: " unless the subject already starts with fwd: or fw: in any case; a null
     * subject becomes "Fwd: ".
     */
    public static String forwardSubject(String subject) {
        if (subject == null) {
            subject = "";
        }
        String lowercase = subject.toLowerCase();
        if (!lowercase.startsWith("fwd:") && !lowercase.startsWith("fw:")) {
            subject = "Fwd: " + subject;
        }
        return subject;
    }

    /**
     * Unlike buildSubject, this never strips an existing prefix, so "Fwd: x" becomes "Re: Fwd: x".
     */
    public static String replySubject(String subject) {
        if (subject == null) {
            subject = "";
        }
        String lowercase = subject.toLowerCase();
        if (!lowercase.startsWith("re:")) {
            subject = "Re: " + subject;
        }
        return subject;
    }

    /**
     * Returns true only when every compared field matches. Address arrays go through arraysDiffer,
     * attachments through accountComparator, and the remaining fields through AppUtils.isEqual.
     */
    public static boolean isSame(MessageDraft x, MessageDraft y) {
        if (arraysDiffer(x.from, y.from)) {
            return false;
        }

        if (arraysDiffer(x.to, y.to)) {
            return false;
        }

        if (arraysDiffer(x.cc, y.cc)) {
            return false;
        }

        if (arraysDiffer(x.bcc, y.bcc)) {
            return false;
        }

        if (arraysDiffer(x.replyTo, y.replyTo)) {
            return false;
        }

        if (notEqual(x.references, y.references)) {
            return false;
        }

        if (accountsDiffer(x.attachments, y.attachments)) {
            return false;
        }

        if (notEqual(x.subject, y.subject)) {
            return false;
        }

        if (notEqual(x.body, y.body)) {
            return false;
        }

        if (notEqual(x.bodyHtml, y.bodyHtml)) {
            return false;
        }

        if (notEqual(x.priority, y.priority)) {
            return false;
        }

        if (notEqual(x.readReceipt, y.readReceipt)) {
            return false;
        }
        if (notEqual(x.signature, y.signature)) {
            return false;
        }
        if (notEqual(x.encrypt, y.encrypt)) {
            return false;
        }
        if (notEqual(x.sign, y.sign)) {
            return false;
        }

        return true;
    }

    /**
     * Attachment lists differ unless AppUtils.listsEqual, using accountComparator, judges them
     * equal.
     */
    private static <T> boolean accountsDiffer(List<Attachment2> first, List<Attachment2> second) {
        return !AppUtils.listsEqual(first, second, accountComparator);
    }

    /**
     * Two attachments match when database id, path, content URI, content type, file name and
     * content id are all equal by AndroidUtils.equal; the first mismatch returns false.
     */
    private static ElementMatcher<Attachment2> accountComparator = new ElementMatcher<Attachment2>() {
        @Override
        public boolean matches(Attachment2 x, Attachment2 y) {
            if (!AndroidUtils.equal(x.databaseId, y.databaseId)) {
                return false;
            }

            if (!AndroidUtils.equal(x.path, y.path)) {
                return false;
            }

            if (!AndroidUtils.equal(x.contentUri, y.contentUri)) {
                return false;
            }

            if (!AndroidUtils.equal(x.contentType, y.contentType)) {
                return false;
            }

            if (!AndroidUtils.equal(x.fileName, y.fileName)) {
                return false;
            }

            if (!AndroidUtils.equal(x.contentId, y.contentId)) {
                return false;
            }

            return true;
        }
    };

    private static <T> boolean notEqual(T first, T second) {
        return !AppUtils.isEqual(first, second);
    }

    /**
     * When AppUtils.isEmptyArray holds for both arrays, they count as the same without comparing;
     * otherwise AppUtils.arraysEqual decides.
     */
    private static <T> boolean arraysDiffer(T[] x, T[] y) {
        if (AppUtils.isEmptyArray(x) && AppUtils.isEmptyArray(y)) {
            return false;
        }

        return !AppUtils.arraysEqual(x, y);
    }

    /**
     * Action 5 resolves composeData.email through that account's preferences, and action 4 prefers
     * the given default accounts. Actions 1 to 3 look for a known account among the original's To,
     * then Cc; any other action throws. When the branch yields null, the first of accountEmails is
     * used, so that list must not be empty then.
     */
    public static String chooseAccount(ComposeData composeData, String[] defaultAccounts,
                                              List<String> accountEmails) {
        String account;

        Preferences preferences = Preferences.copyPreferences();

        if (isKindFive(composeData)) {
            account = resolveDefaultAccount(composeData.email);
        } else if (isKindFour(composeData)) {
            // The first listed default account that is also a known account wins. If there is
            // none, a non-null preferences.defaultComposeAccount overrides composeData.email.
            List<String> defaultAccountsList = filterKnownAccounts(defaultAccounts, accountEmails);
            if (defaultAccountsList.size() != 0) {
                account = defaultAccountsList.get(0);
            } else {
                account = composeData.email;
                if (account == null) {
                    account = null;
                }
                String defaultComposeAccount = preferences.defaultComposeAccount;
                if (defaultComposeAccount != null) {
                    account = defaultComposeAccount;
                }
            }
        } else if (isKindOne(composeData) || isKindTwo(composeData) || isKindThree(composeData)) {
            // Cc is consulted only when To holds no known account, so an account found in To wins
            // over one in Cc.
            String[] addresses = composeData.original.to;
            List<String> usedAccounts = filterKnownAccounts(addresses, accountEmails);
            if (usedAccounts.size() == 0) {
                addresses = composeData.original.cc;
                usedAccounts = filterKnownAccounts(addresses, accountEmails);
            }

            if (usedAccounts.size() != 0) {
                // For example, if the first known address is "me@y" and its AccountPreferences has
                // an empty defaultComposeAccount, the result is "me@y".
                String email = AndroidUtils.firstOrNull(usedAccounts);
                account = resolveDefaultAccount(email);
            } else {
                // composeData.email, when non-null, takes precedence over the global default.
                account = preferences.defaultComposeAccount;
                if (composeData.email != null) {
                    account = composeData.email;
                }
            }
        } else {
            throw new RuntimeException("Unexpected " + composeData.action);
        }

        // Shared last fallback for every branch that produced null.
        if (account == null) {
            account = accountEmails.get(0);
        }

        return account;
    }

    private static boolean isKindFive(ComposeData composeData) {
        return composeData.action == 5;
    }

    private static boolean isKindFour(ComposeData composeData) {
        return composeData.action == 4;
    }

    private static boolean isKindThree(ComposeData composeData) {
        return composeData.action == 3;
    }

    private static boolean isKindTwo(ComposeData composeData) {
        return composeData.action == 2;
    }

    private static boolean isKindOne(ComposeData composeData) {
        return composeData.action == 1;
    }

    /**
     * Returns, in input order, each extracted address that is a known account; duplicates stay,
     * and a null array gives an empty list. Matching is exact string equality through the HashSet.
     */
    private static List<String> filterKnownAccounts(String[] defaultAccounts, List<String> accountEmails) {
        List<String> a = AndroidUtils.newArrayList();

        if (defaultAccounts == null) {
            return a;
        }

        HashSet<String> b = new HashSet<String>(accountEmails);

        for (String x : defaultAccounts) {
            String y = AddressUtils.getEmailAddress(x);
            if (b.contains(y)) {
                a.add(y);
            }
        }

        return a;
    }

    /**
     * With an account, returns that account's own defaultComposeAccount, or the account itself
     * when that is empty. With null, returns the global default from Preferences.getCurrent, which
     * may itself be null.
     */
    private static String resolveDefaultAccount(String account) {
        String defaultAccount;
        if (account != null) {
            AccountPreferences accountPreferences = AccountPreferences.forEmail(account);
            defaultAccount = accountPreferences.defaultComposeAccount;
            if (AndroidUtils.isEmptyString(defaultAccount)) {
                defaultAccount = account;
            }
        } else {
            Preferences preferences = Preferences.getCurrent();
            defaultAccount = preferences.defaultComposeAccount;
        }
        return defaultAccount;
    }
}
