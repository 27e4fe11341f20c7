/*
 * Lets the user choose whether old content and old sent mail are deleted and after how many days,
 * and runs a cleanup on demand with its progress shown. onCreate binds the views, wires the
 * listeners and loads the saved values into the form. It also hides the status and progress views
 * until a run starts. Pressing cleanup-now validates and saves the form, then creates a queued
 * task. That task's listener posts progress and completion to onCleanupProgress and onCleanupDone
 * through runOnUi. The task is kept in cleanupTask, so onRunCleanup can finish it and wait for it
 * before saving and closing.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.activity.ActivityEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.content.CleanupListener;
import com.elmelia.content.PreloadListener;
import com.elmelia.content.QueuedTask;
import com.elmelia.content.TaskResult;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;

public class ContentCleanupPreferencesActivity extends MdActivity {

	private static final int ACTION_CODE = 1;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, ContentCleanupPreferencesActivity.class));
	}

	/**
	 * Holds the views found in bindViews; every field stays null until bindViews runs, so nothing
	 * may read them before setContentView and bindViews in onCreate.
	 */
	static class ContentCleanupViews {
		public CheckBox deleteContentCheck;
		public CheckBox deleteSentMailCheck;
		public EditText daysToKeepContentEdit;
		public EditText daysToKeepSentMailEdit;
		public TextView statusText;
		public TextView sizeText;
		public ProgressBar progressBar;
		public Button errorDetailsButton;
		public Button helpButton;
		public Button cleanupNowButton;
	}

	private ContentCleanupViews views = new ContentCleanupViews();

	/**
	 * Task created by the latest cleanup-now press; null until the first press, which is how
	 * startCleanup tells whether there is a run to finish first.
	 */
	private QueuedTask cleanupTask;
    /**
     * Set only when a run reports an error, and read by showErrorDetails; a later successful run
     * hides the button but leaves this value in place.
     */
    private Exception lastError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place when the window and its views are
        // created.
        ThemeHelper.initialize(this);

        super.onCreate(savedInstanceState);

        CrashReporter.showPendingReport(this);

        // If building the screen throws, the error activity opens with the exception instead of
        // the activity crashing.
        try {
            setContentView(R.layout.content_cleanup_prefs);

            bindViews();
            bindListeners();
            // Order matters: the checkboxes must hold their loaded state before
            // updateDaysFieldsEnabled reads them.
            loadPreferences();
            updateDaysFieldsEnabled();

            // Percent values from the progress listener go straight onto this 0 to 100 range.
            views.progressBar.setMax(100);

            views.statusText.setVisibility(View.GONE);
            views.progressBar.setVisibility(View.GONE);
            setStatus("");

            updateSizeText();
        } catch (Exception e) {
            ErrorActivity.launchWithDetails(this, e, "Create pre-load and index activity.");
        }
    }

    private void bindListeners() {
        views.errorDetailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showErrorDetails();
			}
		});
        views.cleanupNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanupNowClicked();
            }
        });
        views.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });

        // Both day fields get a minimum of 1, the same bound that validateDays checks.
        NumberFieldSetup.setMinimum(views.daysToKeepContentEdit, 1);
        NumberFieldSetup.setMinimum(views.daysToKeepSentMailEdit, 1);

        // Toggling either checkbox at once enables or disables its matching day field.
        views.deleteContentCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDaysFieldsEnabled();
            }
        });
        views.deleteSentMailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDaysFieldsEnabled();
            }
        });
    }

    private void bindViews() {
        views.deleteContentCheck = (CheckBox) findViewById(R.id.delete_content_after_few_days);
        views.deleteSentMailCheck = (CheckBox) findViewById(R.id.delete_sent_mail_after_few_days);
        views.daysToKeepContentEdit = (EditText) findViewById(R.id.days_to_keep_content);
        views.daysToKeepSentMailEdit = (EditText) findViewById(R.id.days_to_keep_sent_mail);
        views.sizeText = (TextView) findViewById(R.id.size);
        views.statusText = (TextView) findViewById(R.id.status);
        views.progressBar = (ProgressBar) findViewById(R.id.progress);
        views.errorDetailsButton = (Button) findViewById(R.id.error_details);
        views.cleanupNowButton = (Button) findViewById(R.id.cleanup_now);
        views.helpButton  = (Button) findViewById(R.id.help);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Each day field is editable only while its checkbox is checked; a disabled field keeps its
     * text, and savePreferences still reads and saves it.
     */
    private void updateDaysFieldsEnabled() {
        views.daysToKeepContentEdit.setEnabled(views.deleteContentCheck.isChecked());
        views.daysToKeepSentMailEdit.setEnabled(views.deleteSentMailCheck.isChecked());
    }

    /**
     * The form is saved before the task is created, so every run follows a save of the values on
     * screen.
     */
    protected void onCleanupNowClicked() {
        // Both fields are checked even when their checkbox is off, so an invalid value in a
        // disabled field still blocks the run.
        if (!validateDays()) {
            ToastUtils.showShort(Strings.invalidInput());
            return;
        }

        savePreferences();

        // Each callback hands its work to runOnUi before any view is touched, whatever thread the
        // task calls it from.
        PreloadListener progressListener = new PreloadListener() {
			@Override
			public void onProgress(final int current, final int percent) {
                Track.it("onProgress " + current, "Cleanup");
                runOnUi(new Runnable() {
					@Override
					public void run() {
						onCleanupProgress(current, percent);
					}
				});
			}

			@Override
			public void onComplete(final TaskResult result) {
                Track.it("onDone error = " + result.error + ", cancelled = " + result.cancelled, "Cleanup");
                runOnUi(new Runnable() {
					@Override
					public void run() {
						onCleanupDone(result);
					}
				});
			}
		};

        // Shows the progress views at 0 and disables the button, so a second run cannot start
        // until onCleanupDone enables it again.
        views.statusText.setVisibility(View.VISIBLE);
        views.progressBar.setVisibility(View.VISIBLE);
        views.progressBar.setProgress(0);
        views.cleanupNowButton.setEnabled(false);
        setStatus(Strings.starting());

        Track.it("OnContentCleanup.scheduleForeground", "Dev");

        // The task comes from the CleanupListener found through the dependency locator; keeping it
        // here lets startCleanup finish it later.
        cleanupTask = DependencyLocator.getInstance3(IntPairEvent.class).getListener(CleanupListener.class).createTask(progressListener);
    }

    /**
     * Resets the screen to its idle state in every outcome, then reports one of three results:
     * cancelled shows a toast and closes the screen, an error keeps the screen and shows the
     * details button, and anything else shows a done toast.
     */
    protected void onCleanupDone(TaskResult result) {
        Track.it("onContentPreloadingDone, isCancelled = " + result.cancelled, "Preload");

        views.errorDetailsButton.setVisibility(View.GONE);
        views.statusText.setVisibility(View.GONE);
        views.progressBar.setVisibility(View.GONE);
        views.cleanupNowButton.setEnabled(true);

        // Cancellation is checked first, so a result that is both cancelled and has an error is
        // reported only as cancelled.
        if (result.cancelled) {
            ToastUtils.showShort(Strings.cancelled());
            closeActivity();
        } else if (result.error != null) {
            lastError = result.error;
            views.errorDetailsButton.setVisibility(View.VISIBLE);
            ToastUtils.showShort(ThrowableUtils.getSummary(result.error));
        } else {
            ToastUtils.showShort(Strings.done());
        }
    }

    /**
     * Only the percent reaches the screen: with percent 40, the Strings.progressFormat() pattern
     * is filled with 40.
     */
    protected void onCleanupProgress(int current, int percent) {
        setStatus(Strings.progressFormat(), percent);
    }

    /**
     * Returns false at the first field below 1, checking the content days before the sent-mail
     * days.
     */
    private boolean validateDays() {
        if (!ValidationIndicator.isAtLeast(views.daysToKeepContentEdit, 1)) {
            return false;
        }

        if (!ValidationIndicator.isAtLeast(views.daysToKeepSentMailEdit, 1)) {
            return false;
        }

        return true;
    }

    /**
     * The integer day counts become text through string concatenation, so 7 is shown as "7".
     */
    private void loadPreferences() {
        Preferences preferences = Preferences.getCopy();
        views.deleteContentCheck.setChecked(preferences.deleteContent);
        views.deleteSentMailCheck.setChecked(preferences.deleteSentMail);
        views.daysToKeepContentEdit.setText("" + preferences.daysToKeepContent);
        views.daysToKeepSentMailEdit.setText("" + preferences.daysToKeepSentMail);
    }

    /**
     * Without a task, saves and closes at once. Otherwise a separate thread asks the task to
     * finish and waits, which keeps the UI thread free. Then saveAndClose runs back on the UI
     * thread.
     */
    private void startCleanup() {
        if (null == cleanupTask) {
            saveAndClose();
        } else {
            ThreadUtils.startThreadFor(getClass(), new Runnable() {
                @Override
                public void run() {
                    cleanupTask.finish();
                    try {
                        // An interrupt only ends the wait early and is tracked; the save and close
                        // still follow.
                        cleanupTask.waitForFinish();
                    } catch (InterruptedException e) {
                        Track.it(e);
                    }
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            saveAndClose();
                        }
                    });
                }
            });
        }
    }

    /**
     * When validation fails, the screen stays open and nothing is saved.
     */
    private void saveAndClose() {
        if (!validateDays()) {
            ToastUtils.showShort(Strings.invalidInput());
            return;
        }

        savePreferences();
        closeActivity();
    }

    /**
     * Loads the preferences through getCopy and changes only the four fields of this screen before
     * saving; TextUtils2.getInt turns each day field into a number.
     */
    private void savePreferences() {
        Preferences preferences = Preferences.getCopy();
        preferences.deleteContent = views.deleteContentCheck.isChecked();
        preferences.deleteSentMail = views.deleteSentMailCheck.isChecked();
        preferences.daysToKeepContent = TextUtils2.getInt(views.daysToKeepContentEdit);
        preferences.daysToKeepSentMail = TextUtils2.getInt(views.daysToKeepSentMailEdit);
        preferences.save();
    }

    /**
     * The format is a java.util.Formatter pattern filled with params; a pattern without format
     * specifiers comes back unchanged.
     */
    private void setStatus(String format, Object... params) {
        String status = String.format(format, params);
        views.statusText.setText(status);
    }

    private void updateSizeText() {
        // Formats the cache size in binary units and puts it into the Strings.sizeFormat()
        // pattern.
        String size = AppUtils.formatSizeBinary(CacheSizes.getCacheSize());
        views.sizeText.setText(String.format(Strings.sizeFormat(), size));
    }

	/**
	 * Finishes any running task, then saves and closes; always returns true.
	 */
	@Override
	protected boolean onRunCleanup(ActivityEvent data) {
	    startCleanup();
	    return true;
	}

    /**
     * Opens the error screen with the exception from the most recent failed run.
     */
    protected void showErrorDetails() {
        ErrorActivity.launchWithDetails(this, lastError, "Content cleanup error.");
    }

	protected void showHelp() {
        AboutActivity.startWithTitle(this, Strings.help(), R.raw.help_about_content_cleanup);
	}
}
