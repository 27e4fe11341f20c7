/*
 * Shows a dialog with a Cancel button and two progress bars, and hands out a listener that
 * background work can call from any thread. Each report is posted to the UI thread and shows
 * either the spinning bar, when total is -1, or the determinate bar filled to done of total. The
 * constructor shows the dialog at once; it closes through dismiss, or through cancellation, which
 * calls onCancelled.
 */
package com.jalnetor.commons.filedialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

public abstract class ProgressDialogHelper {
	private OnProgressListener progressListener;

	private AlertDialog dialog;
	private ProgressViews views = new ProgressViews();

	public ProgressDialogHelper(Context context, final ActivityHost activity,
			String dialogTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(dialogTitle);

		View view = View.inflate(context, R.layout.saving_layout, null);
		builder.setView(view);

		views.determinateBar = Utils.findView(view, R.id.progress_bar);
		// Both bars stay hidden until the first progress report arrives.
		views.determinateBar.setVisibility(View.GONE);

		views.indeterminateBar = Utils.findView(view, R.id.progress_circle);
		views.indeterminateBar.setVisibility(View.GONE);

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		progressListener = new OnProgressListener() {

			@Override
			public void onProgress(Object sender, final long done,
					final long total) {

				// ProgressBar must be updated on the UI thread, so the values are captured and
				// posted rather than applied here.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dispatchProgress(ProgressDialogHelper.this, done,
								total);
					}
				});
			}
		};

		dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onCancelled();
			}
		});
		dialog.show();
	}

	static void dispatchProgress(ProgressDialogHelper d, long done, long total) {
		d.updateProgress(done, total);
	}

	private void updateProgress(final long done, final long total) {
		if (total == -1L) {
			views.determinateBar.setVisibility(View.GONE);
			views.indeterminateBar.setVisibility(View.VISIBLE);
		} else {
			views.determinateBar.setVisibility(View.VISIBLE);
			views.indeterminateBar.setVisibility(View.GONE);

			// For example done 50 and total 200 fill a quarter of the bar; both values are
			// narrowed to int here.
			views.determinateBar.setMax((int) total);
			views.determinateBar.setProgress((int) done);
		}
	}

	protected abstract void onCancelled();

	public void dismiss() {
		dialog.dismiss();
	}

	public OnProgressListener getProgressListener() {
		return progressListener;
	}

	private static class ProgressViews {
		public ProgressBar determinateBar;
		public ProgressBar indeterminateBar;
	}
}
