/*
 * Static helpers for accounts: listing emails, asking for confirmation before an action, and
 * handling a removed account. Removal drops the account from the models, passes its email to the
 * registered StringCallback, restarts the channel manager and finally tells the notification
 * service.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.utils.AppUtils;

public class AccountUtils {
    public static java.util.List<String> getEmails() {
        return AccountHelper.getEmails();
    }

    public static void runInBackground(Context context, Runnable r) {
        // Shows a confirmation dialog. r runs only if the user confirms, and cancelling runs the
        // empty runnable, so nothing happens.
        DialogUtils.confirm(context,
                Localizer.dialogTitle(),
                Localizer.dialogMessage(),
                r,
                Listeners.EMPTY_RUNNABLE
        );
    }

    public static void onAccountRemoved(final AccountModel account) {
        AppUtils.getModels().removeAccount(account);
        AndroidUtils.getDependency(StringCallback.class).onValue(account.email);
        Track.it("Account removed, let's notify service about this.", "RefreshAccounts");
        // A failure to start the channel manager is logged and swallowed, so the notification
        // service is still told about the removal.
        try {
            AppUtils.getChannelManager().start();
        } catch (Exception e) {
            Track.it("getMailService().refreshAccounts() failed: " + ThrowableUtils.getSummary(e), "RefreshAccounts");
            Track.it(e);
        }
        NotificationService.getInstance().onAccountRemoved2(account.email);
    }
}
