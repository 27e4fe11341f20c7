/*
 * SecondaryTask that syncs a folder by casting its MailSession to WebDavStore and calling
 * syncFolder.
 */
package com.elmelia.second;

import com.elmelia.sync.ProgressReporter;

import javax.mail.MessagingException;

public class ProviderSecondaryTask extends SecondaryTask {
    private MailSession store;

    public ProviderSecondaryTask(MailSession store) {
        this.store = store;
    }

    @Override
    public void execute(String folderPath, ProgressReporter progress) throws MessagingException {
        try {
            ((WebDavStore) store).syncFolder(folderPath);
        } catch (Exception e) {
            // Any failure leaves as a MessagingException carrying the cause. This includes a
            // ClassCastException when the session is not a WebDavStore.
            throw new MessagingException(null, e);
        }
    }

}
