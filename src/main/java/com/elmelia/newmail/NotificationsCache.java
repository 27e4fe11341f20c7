/*
 * Lazily created singleton that keeps an in-memory list of email and path rows, loaded from the
 * database once when the instance is built. addRow and removeRow change the list and the database
 * together, then log the contents and call the RuleSavedListener dependency, but only when
 * something actually changed. getRows hands out the result of copyList instead of the field
 * itself. Instance methods lock on the cache, and getInstance locks on the class.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.RuleSavedListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.PairPredicate;

import java.util.List;

public class NotificationsCache {
    private static NotificationsCache instance;
    private List<NotificationRow2> rows = AndroidUtils.newArrayList();
    private static final PairPredicate<NotificationRow2, NotificationRow2> sameRow = new PairPredicate<NotificationRow2, NotificationRow2>() {
        @Override
        public boolean test(NotificationRow2 left, NotificationRow2 right) {
            return AndroidUtils.equalsIgnoreCase(left.email, right.email) && AndroidUtils.equalsIgnoreCase(left.path, right.path);
        }
    };

    /**
     * The first getInstance call pays for the database select and the log dump made here.
     */
    private NotificationsCache() {
        loadRows();
        logCache();
    }

    private NotificationRow2 createRow(String email, String path) {
        NotificationRow2 row = new NotificationRow2();
        row.email = email;
        row.path = path;
        return row;
    }

    private void logCache() {
        if (Track.isDisabled("Notifications")) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (NotificationRow2 row : rows) {
            sb.append(String.format("  email = %s, path = %s\n", row.email, row.path));
        }
        Track.me("Notifications", "[NotificationsCache]\n%s", sb);
    }

    /**
     * Fetches the listener on each call; it is reached only after a row was really added or
     * removed.
     */
    private void notifyChanged() {
        RuleSavedListener listener = AndroidUtils.getDependency(RuleSavedListener.class);
        listener.onChanged();
    }

    public synchronized static NotificationsCache getInstance() {
        if (instance == null) {
            instance = new NotificationsCache();
        }
        return instance;
    }

    private void loadRows() {
        rows = NotificationRow2.selectAll();
    }

    public synchronized void addRow(String emailAddress, String path) {
        // Only the email is checked; the path is stored as given.
        if (AndroidUtils.isEmptyString(emailAddress)) {
            return;
        }
        NotificationRow2 row = createRow(emailAddress, path);
        // Adding the same pair twice, even in a different case, keeps one row; the second call
        // returns without saving or notifying.
        boolean exists = AndroidUtils.anyMatch(rows, row, sameRow);
        if (exists) {
            return;
        }
        rows.add(row);
        NotificationRow2.save(row);

        logCache();
        notifyChanged();
    }

    public synchronized List<NotificationRow2> getRows() {
        return AndroidUtils.copyList(rows);
    }

    public synchronized void removeRow(String email, String path) {
        NotificationRow2 row = createRow(email, path);
        // Removes every cached row that matches, then deletes exactly those rows from the
        // database; when nothing matches, neither the database nor the listener is touched.
        List<NotificationRow2> removed = AndroidUtils.removeAllMatches(rows, row, sameRow);
        if (AndroidUtils.isEmptyList(removed)) {
            return;
        }
        NotificationRow2.deleteAll(removed);

        logCache();
        notifyChanged();
    }
}
