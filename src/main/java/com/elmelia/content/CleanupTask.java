/*
 * Performs one cleanup pass: using a copy of Preferences, it deletes old content and then old sent
 * mail through ContentDeleter, then fires CompletionListener. Any exception is stored in the
 * TaskResult and tracked, so the callback, if set, always gets a result. The result is marked
 * cancelled when the queue has finished this task.
 */
package com.elmelia.content;

import app.events.IntPairEvent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.CompletionListener;

import java.util.Date;

public class CleanupTask extends QueuedTask {

    private ContentDeleter deleter;
    private IntPairEvent events;
    private PreloadListener callback;

    public CleanupTask(PreloadListener callback) {
        this.callback = callback;
        deleter = DependencyLocator.getInstance3(ContentDeleter.class);
        events = DependencyLocator.getInstance3(IntPairEvent.class);
    }

    @Override
    public void execute() {
        doCleanup();
    }

    /**
     * A failure in cleanContent skips cleanSentMail and the CompletionListener event.
     */
    public void doCleanup() {
        TaskResult result = new TaskResult();

        try {
            Preferences preferences = Preferences.getCopy();
            cleanContent(preferences);
            cleanSentMail(preferences);
            events.getListener(CompletionListener.class).onComplete();
        } catch (Exception e) {
            result.error = e;
            Track.it(e);
        }

        // True when the queue called finish() on this task, for example because replaceAndEnqueue
        // superseded it while it ran.
        result.cancelled = isFinished();

        if (callback != null) {
            callback.onComplete(result);
        }
    }

    /**
     * Does nothing unless deleteContent is set; the cutoff comes from daysToKeepContent via
     * DateUtils.certainDaysEarlier.
     */
    public void cleanContent(Preferences preferences) {
        if (!preferences.deleteContent) {
            return;
        }

        Date keepAfter = DateUtils.certainDaysEarlier(preferences.daysToKeepContent);
        deleter.deleteContentBefore(keepAfter);
    }

    /**
     * Same pattern as cleanContent, gated by deleteSentMail and using daysToKeepSentMail.
     */
    public void cleanSentMail(Preferences preferences) {
        if (!preferences.deleteSentMail) {
            return;
        }

        Date keepAfter = DateUtils.certainDaysEarlier(preferences.daysToKeepSentMail);
        deleter.deleteSentMailBefore(keepAfter);
    }
}
