/*
 * SecondaryTask for a POP3 session's single folder. It casts the MailSession to Pop3Channel to get
 * the folder, detected order and UidIndex. It then runs PopFolderSync with
 * AppConstants.pixelOffset.
 */
package com.elmelia.second;

import com.elmelia.AppConstants;
import com.elmelia.sync.PopFolderSync;
import com.elmelia.sync.ProgressReporter;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class SyncSecondaryTask extends SecondaryTask {

    private String account;
    private MailSession session;

    public SyncSecondaryTask(String email, MailSession session) {
        this.account = email;
        this.session = session;
    }

    @Override
    public void execute(String folderPath, ProgressReporter progress) throws MessagingException {
        // folderPath is not read: the folder comes from the session. A session that is not a
        // Pop3Channel throws ClassCastException here, unwrapped.
        Folder realFolder = ((Pop3Channel) session).getFolder2();
        int order = ((Pop3Channel) session).getDetectedOrder();

        UidIndex map = ((Pop3Channel) session).getMessageCache();

        PopFolderSync popFolderSync = new PopFolderSync(account, realFolder, session, progress);
        popFolderSync.sync(AppConstants.pixelOffset, map, order);

    }

}
