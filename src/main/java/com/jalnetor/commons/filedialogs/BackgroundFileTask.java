/*
 * Runs a file operation on a worker thread while a dialog is on screen, then dismisses the dialog
 * and calls onDone or onError on the UI thread. runInBackground shows an indeterminate
 * ProgressDialog and drops progress reports; runWithSavingDialog uses ProgressDialogHelper, whose
 * bars follow the reports, and adds a "Done." toast. In both, cancelling the dialog only calls
 * cancel on the shared ProgressMonitor; nothing interrupts the worker, so a callback still fires
 * once run2 returns or throws.
 */
package com.jalnetor.commons.filedialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

import progress.ProgressMonitor;

public class BackgroundFileTask {

	/**
	 * Must be called on the UI thread, because it builds and shows a dialog before the worker
	 * starts.
	 */
	public static void runInBackground(final ActivityHost activity, String backgroundTitle,
			final FileOperation operation, final Runnable onDone, final ErrorCallback onError) {

		Context context = ContextUtils.wrap(activity.getContext());
		final ProgressMonitor monitor = new ProgressMonitor();

		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage(backgroundTitle);
		progress.setIndeterminate(true);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				monitor.cancel();
			}
		});

		DialogUtils.prepare(progress);
		progress.show();

		// Reports are discarded, so this dialog stays indeterminate for the whole run.
		final OnProgressListener listener = new OnProgressListener() {

			@Override
			public void onProgress(Object sender, long current, long total) {
			}
		};

		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					// Blocks the worker until the operation ends; any Exception thrown is caught
					// below and passed to onError.
					operation.run2(monitor, listener);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
							onDone.run();
						}
					});
				} catch (final Exception e) {
					Track.it(e);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
							onError.onError(e);
						}
					});
				}
			}
		};
		ThreadUtils.startThreadFor(BackgroundFileTask.class, task);
	}

	public static void runWithSavingDialog(final ActivityHost activity, String dialogTitle,
			final FileOperation operation, final Runnable onDone, final ErrorCallback onError) {

		Context context = ContextUtils.wrap(activity.getContext());
		final ProgressMonitor monitor = new ProgressMonitor();
		final ProgressDialogHelper helper = new ProgressDialogHelper(context, activity, dialogTitle) {

			@Override
			protected void onCancelled() {
				monitor.cancel();
			}
		};
		// Reports from the worker reach this listener, which posts each one to the UI thread.
		final OnProgressListener listener = helper.getProgressListener();

		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					operation.run2(monitor, listener);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							helper.dismiss();
							ToastUtils.showShort(Utils.localize("Done."));
							onDone.run();
						}
					});
				} catch (final Exception e) {
					Track.it(e);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							helper.dismiss();
							onError.onError(e);
						}
					});
				}
			}
		};
		ThreadUtils.startThreadFor(BackgroundFileTask.class, task);
	}

	/**
	 * Work run off the UI thread; throwing any Exception routes to onError instead of onDone.
	 */
	public static interface FileOperation {

		void run2(ProgressMonitor progressMonitor, OnProgressListener progressListener)
				throws Exception;
	}
}
