/*
 * Builds the single new-mail status notification from the registry. It takes the emails flagged
 * with new mail and keeps those that are still configured accounts. It then gathers alert settings
 * from accounts not yet alerted, marks them as vibrated, and shows or cancels the notification.
 * Calls are serialized on the instance, and it reads the registry through Di, while the registry
 * calls update holding its own lock.
 */
package com.elmelia.newmail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;
import com.elmelia.R;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.models.Account;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.NotificationArguments;
import com.elmelia.utils.CollectionUtils;
import com.elmelia.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class NewMailsNotificator implements INewMailsNotificator {
    private Context _context;
    private NotificationManager _notificationManager;

    @Inject
    public NewMailsNotificator(Context context) {
        GcTracker.onCtor(this);

        _context = context;
        _notificationManager = (NotificationManager) _context.getSystemService(_context.NOTIFICATION_SERVICE);
    }

    /**
     * Records whether a notification was posted, so cancelAll runs only when one is showing.
     */
    private boolean _hasNotification;

    public void update() {
        synchronized (this) {
            NewMailsRegistry registry = Di.getNewMailsRegistry();
            ArrayList<String> accountsWithMails = registry.getAccountsWithMails();

            // Drops emails whose account no longer exists; going through hash sets means the
            // result order is not the registry order.
            accountsWithMails = intersect(accountsWithMails, Di.getAccounts().getAll());

            boolean sound = false;
            boolean vibration = false;
            boolean light = false;
            boolean icon = false;

            String soundUri = null;
            Integer ledColor = null;

            // Only accounts not yet vibrated contribute alert flags, which are ORed together;
            // marking them vibrated keeps later updates silent for the same mail.
            for (String account : accountsWithMails) {
                NewMailsRegistryRepositoryRow row = registry.getOrCreate(account);
                if (!row.vibrated) {
                    registry.markAsVibrated(row.email, row.versionId);

                    NotificationArguments args = NotificationArguments.create(account);
                    sound |= args.sound;
                    vibration |= args.vibration;
                    light |= args.light;
                    icon |= args.icon;
                    // Sound URI and LED color are overwritten on each pass, so the last qualifying
                    // account in iteration order supplies them.
                    soundUri = args.soundUri;
                    ledColor = args.ledColor;
                }
            }

            // Names cover every account with mail, including ones already alerted, so the text
            // lists all of them even when no alert fires.
            ArrayList<String> displayNames = getDisplayNames(accountsWithMails);

            updateView(displayNames, sound, vibration, light, icon, soundUri, ledColor);
        }
    }

    private ArrayList<String> getDisplayNames(ArrayList<String> emails) {
        ArrayList<String> result = new ArrayList<String>();

        for (String email : emails) {
            AccountPreferences prefs = AccountPreferences.get(email);
            // Accounts without preferences are left out, so the list can be shorter than the
            // input.
            if (prefs != null) {
                result.add(prefs.getAccountDisplayName());
            }
        }

        return result;
    }

    private ArrayList<String> intersect(ArrayList<String> emails, ArrayList<Account> accounts) {
        HashSet<String> a = new HashSet<String>(emails);
        HashSet<String> b = new HashSet<String>(getEmails(accounts));
        return new ArrayList<String>(CollectionUtils.intersect(a, b));
    }

    /**
     * Maps each account to its email, keeping the input order and any duplicates.
     */
    public static ArrayList<String> getEmails(ArrayList<Account> accounts) {
        ArrayList<String> emails = new ArrayList<String>();
        for (Account account : accounts) {
            emails.add(account.email);
        }
        return emails;
    }

    private void updateView(ArrayList<String> accounts, boolean sound, boolean vibration, boolean light, boolean icon, String soundUri, Integer ledColor) {
        // When no names remain, any shown notification is removed and nothing is posted.
        if (accounts.size() == 0) {
            if (_hasNotification) {
                _notificationManager.cancelAll();
            }
            _hasNotification = false;
            return;
        }

        _hasNotification = true;

        String contentTitle = "New mail";
        // Names are joined with commas, e.g. two accounts give "Work, Home".
        String contentText = StringUtils.join(accounts, ", ");

        Context context = _context.getApplicationContext();

        Intent notificationIntent = StartActivity.createIntent(context);

        PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, 0);

        Notification notification = new Notification(R.drawable.spider_48,
                "New Mail",
                System.currentTimeMillis());

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        if (vibration) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            Track.it("VIBRATE", "Vibrate");
        }

        // A null soundUri falls back to the system default sound; otherwise the account's chosen
        // sound is played.
        if (sound) {
            if (soundUri == null) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else {
                notification.sound = Uri.parse(soundUri);
            }
            Track.it("SOUND", "Vibrate");
        }

        // The LED blinks 500 ms on and 2000 ms off in the chosen color.
        if (light) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = ledColor;
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;
            Track.it("LED", "Vibrate");
        }

        if (!icon) {
            notification.icon = 0;
        }

        // The fixed id 1 makes each post replace the previous new-mail notification instead of
        // adding another.
        _notificationManager.notify(1, notification);
    }
}
