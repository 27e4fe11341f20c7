/*
 * Runs one preload-and-index pass for the account whose email arrives in the "Email" extra, and
 * reports the outcome to the activity that started it. onCreate binds the views and starts the
 * task at once. The task reports through a PreloadListener whose callbacks are posted to the UI
 * thread, where onProgress moves the bar and onPreloadDone handles cancel, error or success.
 * Cancel, back and destroy all stop the task through the preloader field, and finishWithResult
 * picks RESULT_OK or RESULT_CANCELED from the cancelled flag.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.activity.BackEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.content.PreloadListener;
import com.elmelia.content.PreloadSource;
import com.elmelia.content.PreloadTask;
import com.elmelia.content.TaskResult;
import com.elmelia.library.R;

import app.events.IntPairEvent;

public class PreloadAndIndexActivity extends MdActivity {

    private IntentExtras extras = new IntentExtras();
    private PreloadViews views = new PreloadViews();
    /**
     * Null until a result carries an error; showError passes it to ErrorActivity.
     */
    private Exception error;
    /**
     * Set only in onPreloadDone, when the task reports a cancelled result; finishWithResult reads
     * it.
     */
    private boolean cancelled;
    /**
     * Null until startPreload runs; cancelPreload and onDestroy check it before calling finish().
     */
    private PreloadTask preloader;

    static class IntentExtras {
        public String email;
    }

    static class PreloadViews {
        public TextView statusText;
        public ProgressBar progressBar;
        public Button runButton;
        public Button cancelButton;
        public Button errorButton;
    }

    /**
     * Run restarts the preload, cancel stops it, and the error button opens details of the last
     * failure.
     */
    private void bindListeners() {
        views.runButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPreload();
            }
        });
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Track.it("Cancel button clicked", "Preload");

                cancelPreload();
            }
        });
        views.errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError();
            }
        });
    }

    /**
     * Back goes through the same path as the cancel button instead of closing the screen directly.
     */
    @Override
    protected boolean onBack(final BackEvent m) {
        cancelPreload();
        return true;
    }

    private void findViews() {
        views.statusText = (TextView) findViewById(R.id.status);
        views.progressBar = (ProgressBar) findViewById(R.id.progress);
        views.runButton = (Button) findViewById(R.id.run_button);
        views.cancelButton = (Button) findViewById(R.id.cancel_button);
        views.errorButton = (Button) findViewById(R.id.error_details);
    }

    /**
     * Because cancelled is set only in onPreloadDone, finishing from cancelPreload before a
     * cancelled result has arrived reports RESULT_OK.
     */
    private void finishWithResult() {
        if (cancelled) {
            Track.it("RESULT_CANCELED", "Preload");
            setResult(RESULT_CANCELED);
        } else {
            Track.it("RESULT_OK", "Preload");
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Reads the same "Email" key that startForResult writes; null if the extra is absent.
     */
    private void readEmailExtra() {
        Intent intent = getIntent();
        extras.email = intent.getStringExtra("Email");
    }

    public static void startForResult(Activity context, String email, int requestCode) {
        Intent intent = new Intent(context, PreloadAndIndexActivity.class);
        intent.putExtra("Email", email);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * args go through String.format, so a literal percent sign in format must be written as %%.
     */
    private void setStatus(String format, Object... args) {
        String status = String.format(format, args);
        views.statusText.setText(status);
    }

    protected void cancelPreload() {
        // Disabling the button first stops further taps on cancel from starting more waiting
        // threads. With no task yet, the activity finishes straight away.
        views.cancelButton.setEnabled(false);
        if (preloader == null) {
            finishWithResult();
            return;
        }

        // Stop the task and wait for it off the UI thread, then finish on the UI thread.
        ThreadUtils.startThreadFor(getClass(), new Runnable() {
            @Override
            public void run() {
                preloader.finish();
                try {
                    preloader.waitForFinish();
                } catch (InterruptedException e) {
                    Track.it(e);
                }

                // finishWithResult acts on the activity, so it is posted back to the UI thread.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult();
                    }
                });
            }
        });
    }

    /**
     * A cancelled result sets the flag but does not finish. An error keeps the screen open with
     * the error button shown. Only success re-enables run and finishes with RESULT_OK.
     */
    protected void onPreloadDone(TaskResult result) {
        Track.it("onContentPreloadingDone, isCancelled = " + result.cancelled, "Preload");

        views.errorButton.setVisibility(View.GONE);
        if (result.cancelled) {
            ToastUtils.showShort(Strings.preloadCancelled());
            cancelled = true;
        } else if (result.error != null) {
            error = result.error;
            views.errorButton.setVisibility(View.VISIBLE);
            ToastUtils.showShort(ThrowableUtils.getSummary(result.error));
        } else {
            views.runButton.setEnabled(true);
            ToastUtils.showShort(Strings.preloadCompleted());
            finishWithResult();
        }
    }

    protected void onProgress(int percentCompleted, int totalCount) {
        // The status line shows totalCount, not the computed progress.
        setStatus(Strings.preloadProgressFormat(), totalCount);
        int progress;
        if (totalCount != 0) {
            // Integer math: percentCompleted 30 and totalCount 120 give 3000 / 120 = 25. A
            // totalCount of 0 shows a full bar instead of dividing by zero.
            progress = percentCompleted * 100 / totalCount;
        } else {
            progress = 100;
        }
        views.progressBar.setProgress(progress);
    }

    protected void startPreload() {
        // Each callback posts its work with runOnUi, so onProgress and onPreloadDone run on the UI
        // thread whichever thread the task reports from.
        PreloadListener callback = new PreloadListener() {
            @Override
            public void onProgress(final int percentCompleted, final int totalCount) {
                PreloadAndIndexActivity.this.runOnUi(new Runnable() {
                    public void run() {
                        PreloadAndIndexActivity.this.onProgress(percentCompleted, totalCount);
                    }
                });
            }

            @Override
            public void onComplete(final TaskResult result) {
                PreloadAndIndexActivity.this.runOnUi(new Runnable() {
                    public void run() {
                        PreloadAndIndexActivity.this.onPreloadDone(result);
                    }
                });
            }
        };

        // Run stays disabled until a successful result re-enables it.
        views.runButton.setEnabled(false);
        views.progressBar.setProgress(0);
        setStatus(Strings.preloadStarting());

        PreloadSource source = DependencyLocator.getInstance3(IntPairEvent.class).getListener(PreloadSource.class);
        // The returned task is kept so cancel, back and onDestroy can stop it; a new start
        // replaces the previous reference.
        preloader = source.preload(extras.email, callback);
    }

    protected void showError() {
        // error is null if no failure has been reported yet; the button is made visible only after
        // one.
        ErrorActivity.launchWithDetails(this, error, "Pre-load and index error.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect before the layout is
        // inflated.
        ThemeHelper.initialize(this);
        super.onCreate(savedInstanceState);
        CrashReporter.showPendingReport(PreloadAndIndexActivity.this);

        try {
            setContentView(R.layout.preload_and_index);

            readEmailExtra();
            findViews();
            bindListeners();

            // A max of 100 matches the 0 to 100 values that onProgress computes.
            views.progressBar.setMax(100);
            setStatus("");
            startPreload();
        } catch (Exception ex) {
            // Any failure while building the screen opens ErrorActivity with the exception.
            ErrorActivity.launchWithDetails(this, ex, "Create pre-load and index activity.");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running task without waiting for it, unlike cancelPreload.
        if (preloader != null) {
            preloader.finish();
        }
        super.onDestroy();
    }
}
