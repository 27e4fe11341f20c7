/*
 * SecondaryTask that syncs one folder of an account through EwsHelper, using the service that
 * EwsHelper returns for that account.
 */
package com.elmelia.second;

import com.elmelia.ews.EwsHelper;
import com.elmelia.sync.ProgressReporter;

import javax.mail.MessagingException;

public class EwsSecondaryTask extends SecondaryTask {
    private String account;

    public EwsSecondaryTask(String account) {
        this.account = account;
    }

    @Override
    public void execute(String folderPath, ProgressReporter progress) throws MessagingException {
        try {
            EwsHelper.runSync(EwsHelper.getService(account), account, folderPath);
        } catch (Exception e) {
            // Every failure leaves as the MessagingException that SecondaryTask.execute declares,
            // keeping the cause and a null message.
            throw new MessagingException(null, e);
        }
    }
}
