/*
 * Runs content preload tasks for one account on its own PreloaderHolder worker, which the
 * constructor starts. Each event entry point (account started, load more, content state, new mail,
 * explicit request) goes through startPreload. startPreload queues a task only when the account's
 * indexing mode is 3 and OfflineErrors holds no error, while preloadAndIndexAll skips the mode
 * check. Each task's completion goes first to the optional caller listener and then to
 * ContentCountListener through the IntPairEvent registry. The public methods are synchronized on
 * this instance.
 */
package com.elmelia.content;

import app.events.IntPairEvent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.offlinesession.OfflineErrors;
import com.elmelia.preferences.AccountPreferences;

public class AccountPreloader {

    private PreloaderHolder scheduler;
    private String accountName;
    private IntPairEvent events;

    public AccountPreloader(String accountName) {
        this.accountName = accountName;
        scheduler = new PreloaderHolder();
        scheduler.start();

        events = DependencyLocator.getInstance3(IntPairEvent.class);
    }

    /**
     * Wraps the caller's listener, which may be null, so the count event still fires after every
     * completion.
     */
    private PreloadTask createTask(final PreloadListener listener) {
        return new PreloadTask(accountName, new PreloadListener() {
            @Override
            public void onProgress(int processed, int total) {
                if (listener != null) {
                    listener.onProgress(processed, total);
                }
            }

            @Override
            public void onComplete(TaskResult result) {
                if (listener != null) {
                    listener.onComplete(result);
                }

                // Stays 0 when the result is not a PreloadResult, so listeners then see a count of
                // 0.
                int contentCount = 0;
                if (result instanceof PreloadResult) {
                    PreloadResult r = (PreloadResult) result;
                    contentCount = r.preloadedCount;
                }

                events.getListener(ContentCountListener.class).onContentCountChanged(accountName, contentCount);
            }
        });
    }

    private boolean isIndexingEnabled() {
        return AccountPreferences.forEmail(accountName).indexingMode == 3;
    }

    /**
     * Returns the queued task, or null when the indexing mode is not 3 or a database error is
     * recorded.
     */
    private PreloadTask startPreload() {
        if (!isIndexingEnabled()) {
            return null;
        }

        if (OfflineErrors.lastError != null) {
            logDatabaseError();
            return null;
        }

        PreloadTask task = createTask(null);
        scheduler.enqueue(task);
        return task;
    }

    /**
     * Skips String.format when "Preload" tracking is disabled; s is a format string, so a literal
     * % in it must be escaped.
     */
    private void logPreload(String s, Object... args) {
        if (Track.isDisabled("Preload")) {
            return;
        }
        Track.me("Preload", "[%s] %s", accountName, String.format(s, args));
    }

    /**
     * Reads OfflineErrors.lastError again and logs nothing if it is null by then.
     */
    private void logDatabaseError() {
        RuntimeException error = OfflineErrors.lastError;
        if (error == null) {
            return;
        }

        Track.me("Preload", "Content database error: %s", error.toString());
    }

    public synchronized void onAccountStarted() {
        logPreload("On account started");
        startPreload();
    }

    public synchronized void onLoadMoreCompleted() {
        logPreload("On 'load more' completed");
        startPreload();
    }

    public synchronized void onContentStateChanged() {
        logPreload("On messages without content changed enabled state");
        startPreload();
    }

    public synchronized void onNewMailReceived() {
        logPreload("On new mail received");
        startPreload();
    }

    /**
     * Unlike startPreload, ignores the indexing mode; only a recorded database error makes it
     * return null.
     */
    public synchronized PreloadTask preloadAndIndexAll(PreloadListener listener) {
        logPreload("On preload and index all");
        if (OfflineErrors.lastError != null) {
            logDatabaseError();
            return null;
        }

        PreloadTask task = createTask(listener);
        scheduler.enqueue(task);
        return task;
    }

    public synchronized PreloadTask onPreloadRequest() {
        logPreload("On preload request");
        return startPreload();
    }
}
