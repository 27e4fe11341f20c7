/*
 * Computes an immutable bit mask that decides which message menu entries apply to an account and
 * folder. A factory starts from a base mask picked by folder category, then adds or clears bits
 * for protocol, account preferences, SDK level and the account's mailbox list. The is* predicates
 * read single bits. computeFlags also stores the mailbox list in a static field shared by every
 * instance, so getMailboxes returns the list from the most recent computeFlags call, not the one
 * for this instance.
 */
package app.menu;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.ProtocolNames;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class MessageFlags {
    private int flags;

    private static final int FLAG_READ = 1;
    private static final int FLAG_REPLYABLE = 2;
    private static final int FLAG_STARRED = 4;
    private static final int FLAG_PINNED = 8;
    private static final int FLAG_MOVEABLE = 16;
    private static final int FLAG_COPYABLE = 32;
    private static final int FLAG_MUTED = 64;
    private static final int FLAG_ATTACHMENT_SAVEABLE = 128;
    private static final int FLAG_ARCHIVED = 256;
    private static final int FLAG_SPAM = 512;
    private static final int FLAG_LABELLED = 1024;
    private static final int FLAG_DRAFT = 2048;
    private static final int FLAG_FLAGGED = 4096;
    private static final int FLAG_SANEBOX_FOLDER = 8192;
    private static final int FLAG_SNOOZED = 16384;
    private static final int FLAG_ENCRYPTED = 32768;
    private static final int FLAG_MARKED_FOR_SYNC = 65536;
    /**
     * This mask covers READ, REPLYABLE, STARRED, PINNED, MOVEABLE, COPYABLE, MUTED,
     * ATTACHMENT_SAVEABLE, ARCHIVED, FLAGGED, ENCRYPTED and MARKED_FOR_SYNC. SPAM, DRAFT,
     * SANEBOX_FOLDER and SNOOZED are added only by the conditions in the factories, and LABELLED
     * lies outside it.
     */
    private static final int ALL_FLAGS = 0x000191FF;
    /**
     * Written by each computeFlags call and read through getMailboxes; forAccountWithOptions with
     * allOptions true leaves it untouched.
     */
    private static List<SaneBoxMailboxRow> savedMailboxes = AndroidUtils.newArrayList();

    public boolean isArchived() {
        return hasFlags(FLAG_ARCHIVED);
    }

    public boolean isLabelled() {
        return hasFlags(FLAG_LABELLED);
    }

    public boolean isEncrypted() {
        return hasFlags(FLAG_ENCRYPTED);
    }

    public boolean isMarkedForSync() {
        return hasFlags(FLAG_MARKED_FOR_SYNC);
    }

    public boolean isStarred() {
        return hasFlags(FLAG_STARRED);
    }

    public boolean isPinned() {
        return hasFlags(FLAG_PINNED);
    }

    public boolean isDraft() {
        return hasFlags(FLAG_DRAFT);
    }

    public boolean isRead() {
        return hasFlags(FLAG_READ);
    }

    public boolean isFlagged() {
        return hasFlags(FLAG_FLAGGED);
    }

    public boolean isSpam() {
        return hasFlags(FLAG_SPAM);
    }

    public boolean isReplyable() {
        return hasFlags(FLAG_REPLYABLE);
    }

    public boolean isAttachmentSaveable() {
        return hasFlags(FLAG_ATTACHMENT_SAVEABLE);
    }

    public boolean isMoveable() {
        return hasFlags(FLAG_MOVEABLE);
    }

    public boolean isCopyable() {
        return hasFlags(FLAG_COPYABLE);
    }

    public boolean isSnoozed() {
        return hasFlags(FLAG_SNOOZED);
    }

    public boolean isMuted() {
        return hasFlags(FLAG_MUTED);
    }

    public boolean isSaneBoxFolder() {
        return hasFlags(FLAG_SANEBOX_FOLDER);
    }


    /**
     * Returns true only if every listed bit is set, and true for an empty argument list. Each
     * argument is expected to be a single bit.
     */
    private boolean hasFlags(int... iflags) {
        for (int flag : iflags) {
            if ((flag & flags) == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both helpers return a new mask and leave their input unchanged; clearing 4 from 13 yields 9.
     */
    private static int addFlags(int iflags, int... flags) {
        for (int flag : flags) {
            iflags |= flag;
        }
        return iflags;
    }

    private static int clearFlags(int iflags, int... flags) {
        for (int flag : flags) {
            iflags &= ~flag;
        }
        return iflags;
    }

    private MessageFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Unlike forAccount, this takes the protocol as a parameter and adds MUTED. Its spam step
     * repeats the one inside computeFlags, which gives the same result.
     */
    public static MessageFlags forAccountWithOptions(String account, String folder, String protocol, boolean allOptions) {
        int tempFlags;

        if (allOptions) {
            tempFlags = ALL_FLAGS;
            // For example, 0x191FF minus these six bits leaves STARRED, PINNED, MOVEABLE,
            // COPYABLE, MUTED and ATTACHMENT_SAVEABLE, that is 252.
            tempFlags = clearFlags(tempFlags, FLAG_READ, FLAG_FLAGGED, FLAG_MARKED_FOR_SYNC, FLAG_ENCRYPTED, FLAG_REPLYABLE, FLAG_ARCHIVED);
        } else {
            tempFlags = computeFlags(account, folder);
        }

        if (FolderUtils.isSpamFolder(account, folder)) {
            tempFlags = addFlags(tempFlags, FLAG_SPAM);
            tempFlags = clearFlags(tempFlags, FLAG_REPLYABLE, FLAG_ATTACHMENT_SAVEABLE);
        }
        // Both helpers test the protocol, not a folder: MUTED is added for POP3, for IMAP, or
        // whenever allOptions is set.
        if (isSpamFolder(protocol) || isSpecialFolder(protocol) || allOptions) {
            tempFlags = addFlags(tempFlags, FLAG_MUTED);
        }

        // A null account drops READ, REPLYABLE and ARCHIVED last, overriding anything set above.
        if (account == null) {
            tempFlags = clearFlags(tempFlags, FLAG_READ, FLAG_REPLYABLE, FLAG_ARCHIVED);
        }

        return new MessageFlags(tempFlags);
    }

    public static MessageFlags forAccount(String account, String folder) {
        int flags = computeFlags(account, folder);
        return new MessageFlags(flags);
    }

    /**
     * The first matching folder category picks the starting mask, and later categories are not
     * tested. For example, the local Sent folder never reaches the drafts or trash checks. Every
     * adjustment below applies on top of that start.
     */
    private static int computeFlags(String account, String folder) {
        int tempFlags;
        if (FolderUtils.isLocalFolder(folder)) {
            if (FolderUtils.isSentFolder(folder)) {
                tempFlags = ALL_FLAGS;
                tempFlags = clearFlags(tempFlags, FLAG_READ, FLAG_FLAGGED, FLAG_MARKED_FOR_SYNC, FLAG_ENCRYPTED, FLAG_REPLYABLE, FLAG_COPYABLE, FLAG_ATTACHMENT_SAVEABLE, FLAG_ARCHIVED);
            } else {
                tempFlags = ALL_FLAGS;
                // Non-Sent local folders lose PINNED and MOVEABLE as well as the bits the Sent
                // branch clears.
                tempFlags = clearFlags(tempFlags, FLAG_READ, FLAG_FLAGGED, FLAG_MARKED_FOR_SYNC, FLAG_ENCRYPTED, FLAG_REPLYABLE, FLAG_COPYABLE, FLAG_ATTACHMENT_SAVEABLE, FLAG_ARCHIVED, FLAG_PINNED, FLAG_MOVEABLE);
            }
        } else if (FolderUtils.hasSpecialType(folder)) {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_COPYABLE);
        } else if (AppUtils.isCombinedInbox(account)) {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_READ, FLAG_REPLYABLE, FLAG_COPYABLE, FLAG_ARCHIVED);
        } else if (FolderUtils.isDraftsFolder(folder)) {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_READ, FLAG_FLAGGED, FLAG_MARKED_FOR_SYNC, FLAG_ENCRYPTED, FLAG_REPLYABLE, FLAG_STARRED, FLAG_MOVEABLE, FLAG_PINNED, FLAG_ATTACHMENT_SAVEABLE, FLAG_ARCHIVED);
        } else if (FolderUtils.isOutboxFolder(folder)) {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_READ, FLAG_FLAGGED, FLAG_MARKED_FOR_SYNC, FLAG_ENCRYPTED, FLAG_REPLYABLE, FLAG_PINNED, FLAG_ATTACHMENT_SAVEABLE, FLAG_ARCHIVED);
        } else if (FolderUtils.isRootFolder(folder) || FolderUtils.hasSpecialType(folder)) {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_COPYABLE);
        } else if (FolderUtils.isTrashPath(folder)) {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_COPYABLE);
        } else if (FolderUtils.isSyncableFolder(account, folder)) {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_COPYABLE, FLAG_ATTACHMENT_SAVEABLE);
        } else {
            tempFlags = ALL_FLAGS;
            tempFlags = clearFlags(tempFlags, FLAG_COPYABLE);
        }

        // The protocol is derived from the account string here, not passed in; the POP3 and EWS
        // checks below use it.
        String protocol = MailUtils.encodeText(account);
        AccountPreferences accountPreferences = AccountPreferences.forEmail(account);
        // On POP3, ARCHIVED is cleared only in Trash. Otherwise it is cleared when the folder
        // equals the account's configured archive folder, and missing preferences skip that check.
        if (ProtocolNames.isPop3(protocol)) {
            if (FolderUtils.isTrashFolder(folder)) {
                tempFlags = clearFlags(tempFlags, FLAG_ARCHIVED);
            }
        } else {
            if (accountPreferences != null && AndroidUtils.equal(accountPreferences.archiveFolder, folder)) {
                tempFlags = clearFlags(tempFlags, FLAG_ARCHIVED);
            }
        }

        if (ProtocolNames.isEws(protocol)) {
            tempFlags = clearFlags(tempFlags, FLAG_PINNED);
        }

        if (FolderUtils.isSpamFolder(account, folder)) {
            tempFlags = addFlags(tempFlags, FLAG_SPAM);
            tempFlags = clearFlags(tempFlags, FLAG_REPLYABLE, FLAG_ATTACHMENT_SAVEABLE);
        }

        // The SDK check must run after this add, so that below SDK 19 DRAFT is never set, even for
        // remote folders.
        if (!FolderUtils.isLocalFolder(folder)) {
            tempFlags = addFlags(tempFlags, FLAG_DRAFT);
        }

        if (AppVersion.getSdkVersion() < 19) {
            tempFlags = clearFlags(tempFlags, FLAG_DRAFT);
        }

        // Root and archive folders both gain SANEBOX_FOLDER; a folder matching both just sets the
        // bit twice.
        if (FolderUtils.isRootFolder(folder)) {
            tempFlags = addFlags(tempFlags, FLAG_SANEBOX_FOLDER);
        }
        if (FolderUtils.isArchiveFolder(folder)) {
            tempFlags = addFlags(tempFlags, FLAG_SANEBOX_FOLDER);
        }

        // With no filtered accounts FLAGGED is cleared, and with no receivable accounts
        // MARKED_FOR_SYNC is cleared.
        if (AndroidUtils.sizeOf(AppUtils.getFilteredAccounts(account)) == 0) {
            tempFlags = clearFlags(tempFlags, FLAG_FLAGGED);
        }

        if (AndroidUtils.sizeOf(AppUtils.getReceivableAccounts(account)) == 0) {
            tempFlags = clearFlags(tempFlags, FLAG_MARKED_FOR_SYNC);
        }

        // SNOOZED is set only when the navigation customization returns a non-empty mailbox list
        // for the account.
        List<SaneBoxMailboxRow> mailboxes = AppUtils.getNavCustomization().getMailboxes(account);
        if (AndroidUtils.isNotEmptyList(mailboxes)) {
            tempFlags = addFlags(tempFlags, FLAG_SNOOZED);
        }

        savedMailboxes = mailboxes;

        return tempFlags;
    }

    private static boolean isSpecialFolder(String protocol) {
        return ProtocolNames.isImap(protocol);
    }

    private static boolean isSpamFolder(String protocol) {
        return ProtocolNames.isPop3(protocol);
    }

    /**
     * Returns a copy of the shared static list, so callers cannot change the stored list through
     * the result.
     */
    public List<SaneBoxMailboxRow> getMailboxes() {
        return AndroidUtils.copyList(savedMailboxes);
    }

}
