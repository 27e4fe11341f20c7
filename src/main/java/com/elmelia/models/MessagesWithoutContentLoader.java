/*
 * Keeps, for one account, the offline messages that have no row in the partialMessages table of
 * the content database, each held as a PartContent whose charset is the message id and contentId
 * the folder path. storageReady, messages and lastBoundary are shared state guarded by the
 * object's lock. A storage change reloads the list when the card is mounted and writable and
 * empties it otherwise; a preference change for this account reloads it when the day boundary
 * moves; additions are queued on an executor. While storage is not ready, reads return empty and
 * changes are ignored.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.sdcard.SdCardListener;
import com.jalnetor.commons.sdcard.SdCardService;
import com.jalnetor.commons.sdcard.SdCardState;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Converter;
import com.elmelia.StringChangeListener;
import com.elmelia.commons.async.SerialExecutor;
import com.elmelia.commons.async.TaskExecutor;
import com.elmelia.content.AccountChangedListener;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.readers.RowReader;
import com.elmelia.eventing.EventBus2;
import com.elmelia.partial.PartialMessageDao.PartContent;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;
import app.events.IntPairEvent;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MessagesWithoutContentLoader {

    /**
     * False until refreshStorageState finds the card mounted and writable; while false, the reads
     * and changes below return early.
     */
    private boolean storageReady;

    private List<PartContent> messages = AndroidUtils.newArrayList();
    /**
     * Lower date bound of the current list, or null when the account sets no day limit.
     */
    private Date lastBoundary;

    private String accountEmail;

    private EventBus2 eventBus = new EventBus2();
    private TaskExecutor executor = new SerialExecutor();

    private DatabaseManager database;
    private IntPairEvent dependencies;
    private SdCardService sdCard;

    public MessagesWithoutContentLoader(String accountEmail) {
        this.accountEmail = accountEmail;
        this.database = DependencyLocator.getInstance(DatabaseManager.class);
        this.dependencies = DependencyLocator.getInstance(IntPairEvent.class);
        this.sdCard = DependencyLocator.getInstance(SdCardService.class);

        // Listeners are registered before the first state read. storageReady starts false, so
        // storage that is ready at construction counts as a change and triggers the notification,
        // which is sent outside the lock.
        registerListeners();

        boolean changed;

        synchronized (this) {
            changed = refreshStorageState();
        }

        if (changed) {
            notifyCacheChanged();
        }
    }

    /**
     * Returns the internal list itself, so later removals and adds show through it; when not
     * ready, an immutable empty list.
     */
    public synchronized List<PartContent> getMessages() {
        if (isNotReady()) {
            return Collections.emptyList();
        }

        return messages;
    }

    /**
     * The messages still waiting for their content, as getMessages, once the adds handed to the
     * executor before this call are in: a check hands them on before it fires the event that starts
     * the preload.
     */
    public List<PartContent> getEntries() {
        final CountDownLatch added = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                added.countDown();
            }
        });
        try {
            // If interrupted, the flag is restored and the list is returned without waiting for
            // the queued task.
            added.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getMessages();
    }

    protected synchronized void onPreferencesChanged() {
        log("On account preferences change");

        if (isNotReady()) {
            return;
        }

        Date newBoundary = computeBoundaryDate();
        // An unchanged boundary skips the reload; no notification is sent in either case.
        if (AppUtils.isEqual(newBoundary, lastBoundary)) {
            return;
        }

        lastBoundary = newBoundary;
        messages = loadMessages(accountEmail, newBoundary);
    }

    protected void onStorageChanged() {
        boolean changed;

        synchronized (this) {
            log("On external storage change");
            changed = refreshStorageState();
        }

        if (changed) {
            notifyCacheChanged();
        }
    }

    public synchronized void removeMessage(String uid) {
        if (isNotReady()) {
            return;
        }

        // Unknown uids are ignored; only the first match is removed.
        int index = indexOfMessage(uid);

        if (index != -1) {
            messages.remove(index);
        }
    }

    /**
     * Returns at once; the add runs later through the executor, which getEntries waits on.
     */
    public void addMessageAsync(final String folder, final String uid, final Date sentDate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                addMessage(MessagesWithoutContentLoader.this, folder, uid, sentDate);
            }
        });
    }

    static void addMessage(MessagesWithoutContentLoader target, String folder, String uid, Date sentDate) {
        target.addIfAbsent(folder, uid, sentDate);
    }

    /**
     * Skips the message when storage is not ready, when its uid is already listed, or when it was
     * sent before the boundary. With a 30-day limit, a message sent 40 days ago falls before the
     * boundary and is dropped; with no limit every new uid is added. Unlike loadMessages, it makes
     * no check against partialMessages.
     */
    private synchronized void addIfAbsent(String folder, String uid, Date sentDate) {
        if (isNotReady()) {
            return;
        }

        if (indexOfMessage(uid) != -1) {
            return;
        }

        Date boundary = lastBoundary;
        if (boundary != null && boundary.after(sentDate)) {
            return;
        }

        PartContent content = new PartContent();
        content.contentId = folder;
        content.charset = uid;

        messages.add(content);
    }

    private void registerListeners() {
        // The storage listener reacts to every change; the second listener passes on to
        // onPreferencesChanged only the changes for this account's email.
        dependencies.listen(eventBus, new SdCardListener() {
            @Override
            public void onChanged() {
                MessagesWithoutContentLoader.this.onStorageChanged();
            }
        });

        dependencies.listen(eventBus, new StringChangeListener() {
            @Override
            public void onChanged(String email) {
                if (!acceptsFolder(MessagesWithoutContentLoader.this, email)) {
                    return;
                }

                MessagesWithoutContentLoader.this.onPreferencesChanged();
            }
        });
    }

    static boolean acceptsFolder(MessagesWithoutContentLoader target, String accountEmail) {
        return target.isAccountFolder(accountEmail);
    }

    private boolean isNotReady() {
        return !storageReady;
    }

    /**
     * Linear scan matching uid against charset, which holds the message id; returns -1 when
     * absent.
     */
    private int indexOfMessage(String uid) {
        int i = 0;
        for (int size = messages.size(); i < size; i++) {
            if (StringUtils.equals(uid, messages.get(i).charset)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Null means no lower bound, so loadMessages adds no date condition and addIfAbsent accepts
     * any sent date.
     */
    private Date computeBoundaryDate() {
        Date result = null;

        AccountPreferences prefs = AccountPreferences.forEmail(accountEmail);

        if (prefs.limitDaysToPreload) {
            result = DateUtils.certainDaysEarlier(prefs.daysToPreload);
        }

        log("Boundary date: %s", result);
        return result;
    }

    /**
     * Partial content is read from the content database, while the offline messages live in the
     * main database that the write query uses.
     */
    private SqlDatabase getReadDatabase() {
        return database.getContentDatabase();
    }

    private QueryBuilder newReadQuery() {
        return new QueryBuilder(getReadDatabase());
    }

    private SqlDatabase getWriteDatabase() {
        return database.getMainDatabase();
    }

    private QueryBuilder newWriteQuery() {
        return new QueryBuilder(getWriteDatabase());
    }

    /**
     * Maps each entry to its charset, the message id, for the IN list of the content query.
     */
    private List<String> toEmails(List<PartContent> messages) {
        return AppUtils.mapList(messages, new Converter<PartContent, String>() {
            @Override
            public String get(PartContent message) {
                return message.charset;
            }
        });
    }

    /**
     * Keeps, in input order, the entries whose id has no partialMessages row, using one query per
     * call.
     */
    private List<PartContent> filterWithoutContent(List<PartContent> uncached) {
        List<PartContent> result = AndroidUtils.newArrayList();

        QueryBuilder query = newReadQuery();
        List cached = query.select("uid").from("partialMessages").whereIn("uid", toEmails(uncached)).readList(Readers.STRING);

        HashSet existing = new HashSet(cached);

        for (PartContent m : uncached) {
            if (existing.contains(m.charset)) {
                continue;
            }

            result.add(m);
        }

        log("Offline count:   %s", uncached.size());
        log("Partial count:   %s", existing.size());
        log("Without content: %s", result.size());

        return result;
    }

    private List<PartContent> loadMessages(String email, Date boundary) {
        final List<PartContent> result = AndroidUtils.newArrayList();
        final List<PartContent> batch = AndroidUtils.newArrayList();

        QueryBuilder query = newWriteQuery();

        // Joins each offline message to its folder to get the path, limited to this account.
        query.
                select("m.id, f.path").
                join("offlineMailboxMessages", "m").
                join("offlineMailboxFolders", "f").
                where("f.id = m.fid").
                whereEquals("m.email", email);

        // The boundary is compared with orderDate in the string form that DbUtils gives dates.
        if (boundary != null) {
            query.where("m.orderDate >= ?", DbUtils.dateToString(boundary));
        }

        // rows are checked against the content database in batches of BATCH_SIZE
        query.forEachRow(new RowReader<PartContent>() {
            @Override
            public PartContent read(Cursor cursor) {
                PartContent m = new PartContent();

                m.charset = cursor.getString(0);
                m.contentId = cursor.getString(1);

                batch.add(m);

                // Each full batch is filtered and cleared inside the callback. With 2000 rows, two
                // batches of 900 are filtered here and the last 200 by the call after the loop;
                // with 1800 rows, that call gets an empty batch.
                if (batch.size() >= BATCH_SIZE) {
                    result.addAll(filterUncached(MessagesWithoutContentLoader.this, batch));
                    batch.clear();
                }

                return m;
            }
        });

        result.addAll(filterWithoutContent(batch));

        return result;
    }

    static List filterUncached(MessagesWithoutContentLoader target, List batch) {
        return target.filterWithoutContent(batch);
    }

    protected static final int BATCH_SIZE = 900;

    /**
     * Tells the app-wide AccountChangedListener that this account's list changed.
     */
    private void notifyCacheChanged() {
        AppUtils.getInstance(AccountChangedListener.class).onAccountChanged(accountEmail);
    }

    /**
     * Ready means mounted and writable. The change flag is taken before the state is applied, but
     * the list is reloaded or cleared on every call, whether it changed or not.
     */
    private boolean refreshStorageState() {
        SdCardState state = sdCard.getState();
        log("External storage state: mounted = %s, writable = %s", state.mounted, state.writable);

        boolean isReady = state.mounted && state.writable;
        boolean changed = storageReady != isReady;

        applyStorageState(isReady);

        return changed;
    }

    private void applyStorageState(boolean isReady) {
        storageReady = isReady;

        if (isReady) {
            // The boundary is recomputed and stored along with the reload, so a later preference
            // change compares against it.
            Date boundary = lastBoundary = computeBoundaryDate();
            messages = loadMessages(accountEmail, boundary);
        } else {
            // Clearing leaves lastBoundary as it was.
            messages = AndroidUtils.newArrayList();
        }
    }

    private boolean isAccountFolder(String accountEmail) {
        return AndroidUtils.equal(this.accountEmail, accountEmail);
    }

    private void log(String text, Object... args) {
        // When the Preload track is disabled, the message is never formatted.
        if (Track.isDisabled("Preload")) {
            return;
        }

        Track.me("Preload", "[MessagesWithoutContent][%s] %s", accountEmail, String.format(text, args));
    }

}
