/*
 * Keeps a status line for one account folder's sync state and hands it to the subclass through
 * setStatus. It evaluates on the UI thread when built, whenever the service from
 * AppUtils.getPgpService reports a change for this account, and on a timer it reschedules after
 * each relative-time result. The text is a synchronizing or in-sync label, a relative Synchronized
 * time, or null. In the null and relative-time cases, a manual-refresh note is added when the
 * account's rule value is 3.
 */
package com.elmelia;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.ui.RelativeTimeFormatter;
import com.jalnetor.ui.TimeSpan;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.second.MessageStamp;
import com.elmelia.second.StatusListener;
import com.elmelia.second.SyncRegistry;
import com.elmelia.utils.AppUtils;

import java.util.Date;
import java.util.TimerTask;

public abstract class LastSyncTimeVisualization {
    private String email;
    private String folder;
    private EventBus2 listeners = new EventBus2();
    private ActivityHost host;
    /**
     * Pending timer refresh. Only the most recent one is kept.
     */
    private TimerTask refreshTask;
    private SyncRegistry syncStateStore;
    /**
     * Last text computed by evaluate2 and returned by getStatus.
     */
    private String statusText;

    public LastSyncTimeVisualization(ActivityHost host, String email, String folder) {
        this.host = host;
        this.email = email;
        this.folder = folder;
        this.syncStateStore = DependencyLocator.getInstance3(SyncRegistry.class);

        subscribeToChanges();
        evaluateOnUi();

        trace("ctor()");
    }

    /**
     * Examples: "Synchronized 5 minutes ago" gets ". " and becomes "Synchronized 5 minutes ago.
     * Manual refresh set.". "Done." gets only a space. Null becomes "" and gets nothing, giving
     * just "Manual refresh set.".
     */
    private String withManualRefreshNote(String text) {
        if (text == null) {
            text = "";
        }
        if (lacksTrailingDot(text)) {
            text += ". ";
        }
        if (lacksTrailingSpace(text)) {
            text += " ";
        }

        return text + "Manual refresh set.";
    }

    private String appendManualRefreshIfNeeded(String text) {
        Integer connectionModeOrNull = AppUtils.getRuleValue(email);
        trace("evaluate() / connectionModeOrNull = %s", connectionModeOrNull);
        // Only a rule value equal to 3 adds the note. A null value never does.
        if (AndroidUtils.equal(connectionModeOrNull, Integer.valueOf(3))) {
            text = withManualRefreshNote(text);
        }
        return text;
    }

    private void subscribeToChanges() {
        AppUtils.getPgpService().subscribe(listeners, new StatusListener() {

            @Override
            public void onStart() {
                trace("onChange()");
            }

            @Override
            public void onFolder(String event_email) {
                // Ignores changes reported for other accounts.
                if (!isForThisAccount(event_email)) {
                    return;
                }
                trace("onChange(%s)", event_email);
                evaluateOnUi();
            }
        });
    }

    /**
     * Checks in order: missing state, then seen, then flagged, then a missing success date, then
     * the relative time. The finally block passes statusText to setStatus on every path, including
     * the early returns.
     */
    private void evaluate2() {
        trace("evaluate()");
        MessageStamp state = syncStateStore.getStatus(email, folder);
        try {
            if (state == null) {
                trace("evaluate() / state is NULL");
                statusText = null;
                statusText = appendManualRefreshIfNeeded(statusText);
                return;
            }

            if (state.seen) {
                trace("evaluate() / synchronizing...");
                statusText = Strings.synchronizing();
                return;
            }

            if (state.flagged) {
                trace("evaluate() / in sync");
                statusText = Strings.inSync();
                return;
            }

            Date date = state.date;
            if (date == null) {
                trace("evaluate() / successfull sync time is NULL");
                statusText = null;
                statusText = appendManualRefreshIfNeeded(statusText);
                return;
            }

            trace("evaluate() / synchronized N minutes ago");
            Date now = new Date();

            statusText = RelativeTimeFormatter.formatRelative(date, now,
                    Strings.relativeTimeSuffix(),
                    Strings.keepText("Synchronized"));

            statusText = appendManualRefreshIfNeeded(statusText);

            TimeSpan span = new TimeSpan(date, now);
            // Only the relative-time path schedules another refresh, so the shown age keeps
            // updating.
            scheduleNextUpdate(span.seconds, span.minutes, span.hours, span.days);
        } finally {
            setStatus(statusText);
        }
    }

    private void evaluateOnUi() {
        trace("evaluateOnUI()");
        runOnUi(new Runnable() {
            public void run() {
                evaluate2();
            }
        });
    }

    /**
     * Waits until the displayed unit would change. With days 0, hours 0 and sec 25, it waits 35
     * seconds. With days 0, hours 2 and min 10, it waits 50 minutes. With days 1 and hours 3, it
     * waits 21 hours.
     */
    private long computeNextDelay(long days, long hours, long min, long sec) {
        if (days == 0) {
            if (hours == 0) {
                return DateUtils.secondsToMilliseconds(60 - sec);
            } else {
                return DateUtils.minutesToMilliseconds(60 - min);
            }
        } else {
            return DateUtils.hoursToMilliseconds(24 - hours);
        }
    }

    /**
     * Cancels any earlier task before scheduling, so only one refresh is ever pending. The
     * arguments arrive in sec-to-days order and are reordered for computeNextDelay.
     */
    private void scheduleNextUpdate(long sec, long min, long hours, long days) {
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        refreshTask = new TimerTask() {
            public void run() {
                evaluateOnUi();
            }
        };
        long delay = computeNextDelay(days, hours, min, sec);
        Scheduler.schedule(refreshTask, delay);
    }

    private boolean lacksTrailingDot(String text) {
        return lacksTrailingChar(text, '.');
    }

    /**
     * Empty or null text counts as not lacking the character, so it gets no dot or space added.
     */
    private boolean lacksTrailingChar(String text, char ch) {
        if (AndroidUtils.isEmptyString(text)) {
            return false;
        }

        char last = AndroidUtils.lastChar(text);
        return last != ch;
    }

    private boolean lacksTrailingSpace(String text) {
        return lacksTrailingChar(text, ' ');
    }

    /**
     * Formats the message only when the ConnectionManagement track is enabled.
     */
    private void trace(String err, Object... args) {
        if (Track.isDisabled("ConnectionManagement")) {
            return;
        }

        String message = String.format(err, args);
        Track.me("ConnectionManagement", "[LastSyncTimeVisualization] %s, email = %s", message, email);
    }

    private void runOnUi(Runnable r) {
        host.runOnUiThread(r);
    }

    public String getStatus() {
        return statusText;
    }

    /**
     * Called from evaluate2, which runs through runOnUi, with the new text, which may be null.
     */
    protected abstract void setStatus(String status);

    protected boolean isForThisAccount(String event_email) {
        return AndroidUtils.equal(event_email, email);
    }
}
