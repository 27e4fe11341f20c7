/*
 * Offline variant of DisconnectedSession that accepts flag updates and deletes by returning task
 * results for the given uids. Every other operation still fails as disconnected.
 */
package com.elmelia.offlinecache;

import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineFlagsSession extends DisconnectedSession {

    public OfflineFlagsSession(String folderName, Exception error) {
        super(folderName, error);
    }

    @Override
    public MailMessage updateFlag2(String path, String[] uids, Flags.Flag flag, boolean value, MailMessage m)
            throws MessagingException {
        // Builds the task from the uids, flag and value only; path and m are not used.
        return TaskFactory.updateFlagTask(uids, flag, value);
    }

    @Override
    public MailMessage delete2(String folder, String[] uids, String bodyText, SyncTarget action, MailMessage m)
            throws MessagingException {
        // Builds the result from the uids alone.
        return TaskFactory.deleteTask(uids);
    }

}
