/*
 * Runs a one-time storage migration on a background task queue and shows its progress and outcome
 * with a set of buttons. All progress lives in a static Bindable holding a MigrationState. Every
 * change goes through updateState(), which clones the current state, changes the clone and stores
 * it. The activity subscribes to the holder and, on each new value, redraws the buttons and status
 * on the UI thread. Continue and Retry create a new QueuedTask, store it in the state and enqueue
 * it. Ignore asks for confirmation, then marks the state started and passes the stored task to
 * AppUtils.release. Restart saves layout version 3, stops the services and exits the process.
 */
package com.elmelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.reflect.ViewBuilder;

import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.paths.StorageLayout;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.MyApplication;
import com.elmelia.PermissionUtils;
import com.elmelia.Strings;
import com.elmelia.StorageMigration;
import com.elmelia.content.QueuedTask;
import com.elmelia.content.TaskQueue;
import com.elmelia.eventing.EventBus2;

public class FilesystemSchemeMigrationActivity extends DiagnosticActivity {
    private MigrationViews views = new MigrationViews();
    /**
     * Static, so a single queue is shared by every instance of this screen. The constructor calls
     * start() on it each time an instance is created.
     */
    private static TaskQueue<QueuedTask> cache = new TaskQueue<>();
    /**
     * Static, so the state outlives a recreated activity; a new instance subscribes and renders
     * whatever stage was last reached.
     */
    private static Bindable<MigrationState> stateHolder = Bindable.ofStrong(new MigrationState());
    private EventBus2 eventBus = AppUtils.newEventBus();

    public FilesystemSchemeMigrationActivity() {
        cache.start();
    }

    // State objects are never mutated in place: each update works on a copy that replaces the current one.
    private void updateState(StateUpdate<MigrationState> update) {
        // Locking on the class makes each read-copy-store step happen atomically with respect to
        // the others. Without it, an update from the migration thread and one from the UI thread
        // could read the same snapshot, and one change would be lost.
        synchronized (FilesystemSchemeMigrationActivity.class) {
            MigrationState state = stateHolder.get().copyWith(update);
            stateHolder.set(state);
        }
    }

    /**
     * A change applied to a fresh copy of the state inside updateState(); it must only modify the
     * object it is given.
     */
    private interface StateUpdate<T> {

        void apply(T state);

    }

    /**
     * One snapshot of the migration. super.clone() makes a shallow copy, so a copy shares the task
     * and exception objects with the original.
     */
    private static class MigrationState implements Cloneable {

        private QueuedTask cache;
        public boolean finished;
        public boolean succeeded;
        private Exception error;
        public boolean started;
        public String status;

        @Override
        @NonNull
        protected Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // This cannot occur while the class implements Cloneable; the checked exception is
                // turned into an unchecked one.
                throw new RuntimeException(e);
            }
        }

        /**
         * The change is applied to the clone, never to this object, so anyone still holding the
         * previous snapshot keeps seeing consistent values.
         */
        public MigrationState copyWith(StateUpdate<MigrationState> update) {
            MigrationState result = (MigrationState) clone();
            update.apply(result);
            return result;
        }

        static QueuedTask getCache(MigrationState state) {
            return state.cache;
        }

        static void setCache(MigrationState state, QueuedTask cache) {
            state.cache = cache;
        }

        static Exception getError(MigrationState state) {
            return state.error;
        }

        static void setError(MigrationState state, Exception error) {
            state.error = error;
        }

    }

    static class MigrationViews {
        public Button continueButton;
        public Button retryButton;
        public Button ignoreButton;
        public Button showErrorButton;
        public Button restartButton;
        public TextView status;
    }

    /**
     * Builds a fixed HTML message and turns it into styled text with Html.fromHtml; the argument
     * does not affect the result.
     */
    public CharSequence getMessage(String[] deniedPermissions) {
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.keepString("<p><b>ElmeLia</b> needs to migrate it's data. This may take some time. Please be patient."));
        return Html.fromHtml(sb.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReporter.showPendingReport(this);
        getSupportActionBar().hide();

        trace("[onCreate]");

        Context context = getContext();

        ViewBuilder contentRoot = ViewBuilder.wrap(new RelativeLayout(context));

        AppUtils.setContentViewWrapped(this, contentRoot);
        {
            String[] deniedPermissions = PermissionUtils.requiredPermissions;

            ViewBuilder layout = ViewBuilder.addChild(contentRoot, new RelativeLayout(context)).fillBothDefault();

            // The bottom button bar is right-aligned and pinned to the bottom of the parent. It
            // gets id id1 so that the message column below can be placed above it.
            ViewBuilder r2 = ViewBuilder.addChild(layout, new LinearLayout(context)).fillWidthWrapHeightDefault().setGravity2(Gravity.RIGHT)
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    .setId(R.id.id1)
                    .setPadding(DpUtils.toPx(16));

            // The message column takes all the space above the button bar, so the two never
            // overlap.
            ViewBuilder r = ViewBuilder.addChild(layout, new LinearLayout(context)).fillBothDefault()
                    .addRuleWithValue(RelativeLayout.ABOVE, R.id.id1)
                    .setPadding(DpUtils.toPx(16))
                    .setOrientation2(LinearLayout.VERTICAL);

            ViewBuilder.addChild(r, new TextView(context)).fillWidthWrapHeightDefault().setTextValue(getMessage(deniedPermissions));
            // The status text starts empty and is later filled from state.status, but only once a
            // task exists.
            ViewBuilder.addChild(r, views.status = new TextView(context)).fillWidthWrapHeightDefault().setTextValue("").setMarginTop(DpUtils.toPx(16));

            ViewBuilder.addChild(r2, views.ignoreButton = new Button(context)).setTextValue(Strings.keepString("Ignore")).setOnClickListener(v -> onIgnoreDataClicked(v)).wrapContentDefault();
            ViewBuilder.addChild(r2, views.continueButton = new Button(context)).setTextValue(Strings.continueLabel()).setOnClickListener(v -> onContinueClicked(v)).wrapContentDefault();
            ViewBuilder.addChild(r2, views.showErrorButton = new Button(context)).setTextValue(Strings.showErrorLabel()).setOnClickListener(v -> onShowErrorClicked(v)).wrapContentDefault();
            ViewBuilder.addChild(r2, views.retryButton = new Button(context)).setTextValue(Strings.retryLabel()).setOnClickListener(v -> onRetryClicked(v)).wrapContentDefault();
            ViewBuilder.addChild(r2, views.restartButton = new Button(context)).setTextValue(Strings.restartLabel()).setOnClickListener(v -> onRestartClicked(v)).wrapContentDefault();
        }

        // The starting layout offers only Continue. The other buttons appear as updateViews()
        // reacts to later states.
        AppUtils.showViews(views.continueButton);
        AppUtils.setGone(views.showErrorButton);
        AppUtils.setGone(views.retryButton);
        AppUtils.setGone(views.ignoreButton);
        AppUtils.setGone(views.restartButton);

        // After this, every stateHolder.set() results in onState() through this activity's own
        // event bus.
        stateHolder.subscribe(eventBus, () -> onStateChanged());
    }

    private void onRetryClicked(View v) {
        self().retryMigration();
    }

    private void onContinueClicked(View v) {
        self().continueMigration();
    }


    private void onIgnoreDataClicked(View v) {
        self().confirmIgnore();
    }

    private void onShowErrorClicked(View v) {
        self().showError();
    }
    
    private void onRestartClicked(View v) {
        self().restartApp();
    }

    private FilesystemSchemeMigrationActivity self() {
        return this;
    }

    private void onStateChanged() {
        onState();
    }

    private void retryMigration() {
        runMigration();
    }

    private void restartApp() {
        try {
            // Version 3 is saved before the process is stopped. If saving or stopping throws, the
            // error screen opens instead and the app keeps running.
            StorageLayout.saveVersion(3);
            restartApplication();
        } catch (Exception e) {
            ErrorActivity.launch(getContext(), e);
        }
    }

    private void showError() {
        // With no stored exception there is nothing to show, so the click does nothing.
        Exception error = MigrationState.getError(stateHolder.get());
        if (error == null) {
            return;
        }
        ErrorActivity.launch(getContext(), error);
    }

    private void confirmIgnore() {
        // Yes leads to onIgnoreConfirmed(), and No runs the empty noop(), leaving everything as it
        // was.
        Dialogs.confirm(getContext(), Strings.keepString("Ignore data migration"), Strings.keepString("Would you like to ignore the existing cached data migration?" +
                " This would result in data loss of everything cached on the device for ElmeLia." +
                " This is important for everyone, especially those connected via POP3, if your server removes" +
                " emails once ElmeLia receives them."), Strings.yesLabel(), Strings.noLabel(), () -> onIgnoreConfirmed(), () -> noop());
    }

    private static void noop() {
    }

    private void onIgnoreConfirmed() {
        // Confirming Ignore does not run the migration. It sets started and passes the stored task
        // to release.
        beginMigration();
    }

    private void beginMigration() {
        updateState(state -> markStarted(state));
        publishCache();
    }

    private static void markStarted(MigrationState state) {
        state.started = true;
    }

    private static void publishCache() {
        // Whatever task the current snapshot holds is passed on, or null if Continue or Retry was
        // never pressed.
        com.elmelia.utils.AppUtils.release(MigrationState.getCache(stateHolder.get()));
    }

    private void continueMigration() {
        runMigration();
    }

    private void onState() {
        trace("[onState]");

        // The snapshot is read once and that same object is rendered later on the UI thread, so
        // updates that arrive in between do not mix into this render.
        MigrationState state = stateHolder.get();

        QueuedTask taskSpec = MigrationState.getCache(state);
        boolean taskFinished = state.finished;
        boolean taskSucceeded = state.succeeded;
        Exception taskError = MigrationState.getError(state);
        String taskReportedStatus = state.status;

        trace("[onState] task = %s, taskFinished = %s, taskSucceeded = %s, taskError = %s, taskReportedStatus = %s",
                taskSpec, taskFinished, taskSucceeded, taskError, taskReportedStatus);

        // State changes arrive from the migration thread as well, so view updates are moved to the
        // UI thread.
        runOnUi(() -> renderState(state));
    }

    private void renderState(MigrationState state) {
        updateViews(state);
    }

    private void restartApplication() {

        // Order matters here: the services are stopped and the screen is finished before the
        // toast, and then the process exits.
        MyApplication.services.stop();

        finish();
        Toasts.showShort("Restarting");
        AppUtils.exitProcess();

    }

    private void runMigration() {
        // Each run gets a fresh task. Before it is enqueued, the state is reset so that finished
        // and succeeded are false and the error and status are cleared; the UI therefore shows the
        // running layout until the new task reports.
        QueuedTask task = createTask();
        updateState(state -> resetForTask(task, state));
        cache.replaceAndEnqueue(task);
    }

    private static void resetForTask(QueuedTask task, MigrationState state) {
        MigrationState.setCache(state, task);
        state.finished = false;
        state.succeeded = false;
        MigrationState.setError(state, null);
        state.status = null;
    }

    private static void trace(String format, Object... args) {
        // When tracing for "FilesystemMigration" is off, the message is not built at all;
        // otherwise it is prefixed with the class name.
        if (Track.isDisabled("FilesystemMigration")) {
            return;
        }
        format = "[FilesystemSchemeMigrationActivity] " + format;
        Track.me("FilesystemMigration", format, args);
    }

    private QueuedTask createTask() {
        return new QueuedTask() {

            @Override
            public void execute() {
                try {
                    // This flag is given to migrate(). fired() reports true once this activity is
                    // finishing.
                    BreakFlag breakFlag = new BreakFlag() {
                        @Override
                        public boolean fired() {
                            return isFinished();
                        }
                    };

                    new StorageMigration() {

                        @Override
                        protected void publishStatus(String status) {
                            // Each status string from the migration is stored as "PROGRESS:
                            // <status>", which the status text shows on the next render.
                            FilesystemSchemeMigrationActivity.this.updateState(state -> showProgress(status, state));
                        }

                        private static void showProgress(String status, MigrationState state) {
                            state.status = "PROGRESS: " + status;
                        }

                    }.migrate(breakFlag);

                    // This is reached only if migrate() returned without throwing.
                    FilesystemSchemeMigrationActivity.this.updateState(state -> markSucceeded(state));
                } catch (Exception e) {
                    // The exception is kept so that Show error can open it, and the warning text
                    // replaces the last progress message.
                    FilesystemSchemeMigrationActivity.this.updateState(state -> markFailed(e, state));
                } finally {
                    // finished is set in every case, but as a separate update after the success or
                    // failure one. An observer can therefore briefly see succeeded or an error
                    // while finished is still false.
                    FilesystemSchemeMigrationActivity.this.updateState(state -> markFinished(state));
                }
            }

            private void markSucceeded(MigrationState state) {
                state.succeeded = true;
            }

            private void markFailed(Exception e, MigrationState state) {
                MigrationState.setError(state, e);
                state.status = "WARNING: Migration failed. ElmeLia will continue working," +
                        " but some caches may be lost." +
                        " If you notice some issues, please contact our support at support@vendor.example";
            }

            private void markFinished(MigrationState state) {
                state.finished = true;
            }

        };
    }

    /**
     * Nothing changes until a task exists, apart from the Ignore rule at the end. Finished with
     * success shows only Restart. Finished with an error shows Show error, Retry, Ignore and
     * Restart. While the task is running, Continue and Retry are disabled and Ignore is shown.
     */
    private void updateViews(MigrationState state) {
        if (MigrationState.getCache(state) != null) {
            if (state.finished) {
                // This re-enables the buttons that were disabled while the task was running,
                // before the outcome decides which ones stay visible.
                AppUtils.setEnabledViews(true, views.continueButton, views.retryButton, views.ignoreButton);

                if (state.succeeded) {
                    AppUtils.setGone(views.continueButton);
                    AppUtils.setGone(views.showErrorButton);
                    AppUtils.setGone(views.retryButton);
                    AppUtils.setGone(views.ignoreButton);
                    AppUtils.showViews(views.restartButton);
                }

                if (MigrationState.getError(state) != null) {
                    AppUtils.setGone(views.continueButton);
                    AppUtils.showViews(views.showErrorButton);
                    AppUtils.showViews(views.retryButton);
                    AppUtils.showViews(views.ignoreButton);
                    AppUtils.showViews(views.restartButton);
                }
            } else {
                // Disabling Continue and Retry during a run keeps a second click from replacing
                // the task in the middle of the migration.
                AppUtils.setEnabledViews(false, views.continueButton, views.retryButton);
                AppUtils.showViews(views.ignoreButton);
            }

            // This runs in every state that has a task, so progress, warning or null replaces the
            // text on each render.
            views.status.setText(state.status);
        }

        // Once Ignore has been confirmed, it stays disabled in every later render, whether or not
        // a task exists.
        if (state.started) {
            AppUtils.setEnabledViews(false, views.ignoreButton);
        }
    }

}
