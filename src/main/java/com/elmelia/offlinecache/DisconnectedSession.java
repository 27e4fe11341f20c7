/*
 * Acts as the mail session when there is no connection: every write (call, delete, move, upload,
 * folder create, delete and rename, flag update) throws DisconnectedException, and each read
 * returns an empty result or a typed offline error instead of reaching a server. open and close do
 * nothing, so code that runs the usual open, work, close cycle keeps working and only fails at the
 * operation itself. The stored error is handed to callers that try to read a message body, and
 * subclasses can override single operations to accept them offline.
 */
package com.elmelia.offlinecache;

import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.Identifier;
import com.elmelia.MailMessage;
import com.elmelia.RecipientInfo;
import com.elmelia.Strings;
import com.elmelia.SyncTarget;
import com.elmelia.exceptions.CantReadMessageWhileOfflineException;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.second.MailSession;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class DisconnectedSession implements MailSession {
    protected String folderName;
    /**
     * Passed as the last argument of CantReadMessageWhileOfflineException in getByUid2, so a
     * failed read carries whatever error led to the disconnected state.
     */
    protected Exception error;

    public DisconnectedSession(String folderName, Exception error) {
        this.folderName = folderName;
        this.error = error;
    }

    /**
     * Returns the exception rather than throwing it, so each method can write `throw
     * disconnected()` and the compiler sees that the method never falls through without a return
     * value.
     */
    private MessagingException disconnected() {
        return new DisconnectedException();
    }

    private RuntimeException notSupported() {
        return new RuntimeException("Not supported.");
    }

    @Override
    public MailMessage call2(MailMessage m) throws MessagingException {
        throw disconnected();
    }

    @Override
    public MailMessage delete2(String folder, String[] uids, String bodyText, SyncTarget action, MailMessage m)
            throws MessagingException {
        throw disconnected();
    }

    @Override
    public MailMessage deleteFolder2(MailMessage m) throws MessagingException {
        throw disconnected();
    }

    @Override
    public MailMessage renameFolder3(MailMessage m) throws MessagingException {
        throw disconnected();
    }

    @Override
    public MailMessage getByMsgNo2(String filterFolderId, int filterMsgNo, MailMessage m)
            throws MessagingException, ObjectIsGoneException {
        // Lookup by message number reports the message as gone rather than as disconnected, so
        // callers treat it as a missing message, not a connection failure.
        throw new ObjectIsGoneException();
    }

    @Override
    public MailMessage getByUid2(String path, Identifier id, boolean expungeNeedsCheck, MailMessage m)
            throws MessagingException {
        throw new CantReadMessageWhileOfflineException(Strings.cantReadMessageWhileOffline(), error);
    }

    @Override
    public MailMessage getFolders3(String folder, MailMessage m) throws MessagingException {
        // The folder listing succeeds, but it contains no entries because the shared empty array
        // is passed.
        return TaskFactory.getFoldersTask(folder, NO_MESSAGES);
    }

    protected static final RecipientInfo[] NO_MESSAGES = new RecipientInfo[0];

    @Override
    public MailMessage move2(String sourcePath, String targetPath, String[] uids, MailMessage m)
            throws MessagingException {
        throw disconnected();
    }

    /**
     * Does nothing, so closing a disconnected session never fails.
     */
    @Override
    public void close() throws MessagingException {
    }

    /**
     * Does nothing, so opening always succeeds; failures surface only when an operation runs.
     */
    @Override
    public void open() throws MessagingException {
    }

    @Override
    public void noop2() throws MessagingException {
        // Throws a plain MessagingException rather than DisconnectedException, so keep-alive
        // checks fail through the generic messaging error path.
        throw new MessagingException("No connection.");
    }

    @Override
    public MailMessage upload2(MailMessage m) throws MessagingException {
        throw disconnected();
    }

    @Override
    public MailMessage createFolder2(MailMessage m) throws MessagingException {
        throw disconnected();
    }

    @Override
    public MailMessage openFolder2(MailMessage m) throws MessagingException {
        // Opening a folder succeeds without a server and yields the task built for id 0.
        return TaskFactory.openFolderByIdTask(0);
    }

    @Override
    public MailMessage updateFlag2(String folder, String[] uids, Flags.Flag flag, boolean value, MailMessage m)
            throws MessagingException {
        throw disconnected();
    }
}
