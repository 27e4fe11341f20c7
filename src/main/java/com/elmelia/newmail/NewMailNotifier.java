/*
 * Static entry points for notification work. clearNotifications resets everything through the
 * NotificationService singleton. addNotification forwards a ScheduledNotification's account,
 * subject, sender, recipients, target path and icon to that same service. reportNewMailsSeen
 * writes a tracking line and sends an analytics event. The class keeps no state of its own; it
 * reads Preferences, NotificationService and Analytics on each call.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Analytics;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.NotificationSettings;
import com.elmelia.rules.ScheduledNotification;
import com.jalnetor.commons.utils.AndroidUtils;

public class NewMailNotifier {
    private static void logEvent(String label, String value) {
    }

    public static void clearNotifications() {
        NotificationService.getInstance().resetAll();
    }

    public static void addNotification(String uid, ScheduledNotification n) {
        final Preferences preferences = Preferences.getCurrent();
        // Reads the current preferences on every call; when separateNotifications is false,
        // nothing is forwarded and the notification is dropped here.
        if (preferences.separateNotifications) {
            NotificationSettings settings = n.settings;
            NotificationService.getInstance().onNewNotification(uid, n.account, n.subject, n.sender, n.recipients, n.targetPath, settings.notificationIcon);
        }
    }

    public static void addNotificationDetails(String uid, String subject, String date, String from, int notificationIcon, String ringtone, String path) {
    }

    public static void reportNewMailsSeen(String accountEmail, String folder) {
        Track.me("Navigation", "User saw new mails in list: %s, %s", accountEmail, folder);

        Analytics.AnalyticsEvent e = new Analytics.AnalyticsEvent();
        e.type = Analytics.AnalyticsEventType.UserSawNewMailsInList;
        e.account = accountEmail;
        e.folder = folder;
        AndroidUtils.<Analytics>getDependency(Analytics.class).report(e);
    }
}
