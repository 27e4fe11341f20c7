/*
 * Deletes locally stored mail older than a cutoff date. Message content goes through
 * MessageCleaner, while sent mail is looked up in the Sent folder via DraftMessageRepository and
 * deleted from that folder by id. CleanupTask calls both methods with cutoffs taken from
 * Preferences.
 */
package com.elmelia.content;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.elmelia.MessageCleaner;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.utils.AppUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ContentDeleter {

    private LocalFolders localFolders = DependencyLocator.getInstance3(LocalFolders.class);
    private DraftMessageRepository draftRepository = DependencyLocator.getInstance3(DraftMessageRepository.class);
    private MessageCleaner messageCleaner;

    public ContentDeleter() {
        messageCleaner = DependencyLocator.getInstance3(MessageCleaner.class);
    }

    public void deleteContentBefore(Date keepAfter) {
        messageCleaner.deleteOlderThan(keepAfter);
    }

    /**
     * Messages older than keepAfter for the Sent folder's account are deleted from that folder, by
     * id. A null folder makes folder.accountId throw NullPointerException.
     */
    public void deleteSentMailBefore(Date keepAfter) {
        MessageFolder folder = localFolders.getFolderByType(FolderType.Sent);
        // Arrays.asList gives a fixed-size list view over the returned array, in the List form
        // that getMessageIdStrings takes.
        List<MessageDraft> messageIds = Arrays.asList(draftRepository.getMessagesOlderThan(folder.accountId, keepAfter));
        // The id strings pass through ArrayUtils2.checkNoNullsArray before they reach deleteByIds.
        String[] ids = ArrayUtils2.checkNoNullsArray(AppUtils.getMessageIdStrings(messageIds));
        folder.deleteByIds(ids);
    }
}
