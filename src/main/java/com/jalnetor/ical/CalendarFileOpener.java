/*
 * Parses calendar content, given as a file path string, a stream or a File, into a Batch on a
 * worker thread, and then opens an editor for the parsed event. Each public open method calls
 * load, which shows a cancelable progress dialog, reads the device calendars, parses the content
 * and hands the Batch to openEvent. The cancelled flag is shared between the dialog's dismiss
 * listener on the UI thread and the worker. Error messages and the older-platform editor launch
 * are posted through the ActivityHost so they run on the UI side.
 */
package com.jalnetor.ical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.filebrowser.utils.UiMessages;
import com.jalnetor.ical.activity.EventViewActivity;
import com.jalnetor.ical.utils.ObjectExchanger;

import app.model.Batch;
import app.model.DeviceCalendar;
import app.calendar2.CalendarReader;
import calendar.CalendarEventInserter;
import calendar.CalendarEventParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.fortuna.ical4j.data.ParserException;

public class CalendarFileOpener {

	private final Context context;
	private boolean finishOnError = false;
	/**
	 * Set to true by the progress dialog's dismiss listener and read by the worker thread, which
	 * is why it is volatile; load resets it to false before each run.
	 */
	private volatile boolean cancelled;
	private final ActivityHost uiRunner;

	public CalendarFileOpener(Context context, ActivityHost uiRunner) {
		this.context = context;
		this.uiRunner = uiRunner;
	}

	/**
	 * Any failure in reading calendars or parsing, including the RuntimeException for an unknown
	 * content type, lands in the catch block and shows the illegal-ICS message.
	 */
	private void load(final Object content) {
		cancelled = false;

		final ProgressDialog progressDialog = createProgressDialog();

		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					List<DeviceCalendar> accounts = CalendarReader.getCalendars();
					// This check runs before the first cancelled check, so the no-calendar message
					// appears even if the user has already dismissed the dialog.
					if (accounts.isEmpty()) {
						dismissDialog(progressDialog);
						showError(CalendarEventResources.noCalendarFoundString);
						return;
					}
					// A user who backs out of the dialog fires the dismiss listener; the worker
					// then stops silently, with no event opened and no message shown.
					if (cancelled)
						return;

					Batch batch = parse(accounts, content);
					if (cancelled)
						return;

					// Dismissing here also triggers the listener that sets cancelled, so no
					// cancelled check may follow this line, or openEvent would never run.
					dismissDialog(progressDialog);
					openEvent(batch);
				} catch (Exception e) {
					Track.it(e);
					dismissDialog(progressDialog);
					showError(CalendarEventResources.illegalIcsString);
				}
			}

			private void dismissDialog(ProgressDialog progressDialog) {
				if (progressDialog == null)
					return;

				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Track.it(e);
				}
			}
		});
	}

	/**
	 * A String is treated as a file path, the same as a File, while only an InputStream is parsed
	 * directly.
	 */
	private Batch parse(List<DeviceCalendar> accounts, Object content) throws IOException, ParserException {
		CalendarEventParser parser = new CalendarEventParser(accounts);

		Batch batch;
		if (content instanceof String) {
			batch = parser.parseFile((String) content);
		} else if (content instanceof InputStream) {
			batch = parser.parse((InputStream) content);
		} else if (content instanceof File) {
			batch = parser.parseFile(((File) content).getAbsolutePath());
		} else {
			// A null content also ends here, because instanceof is false for null.
			throw new RuntimeException(content.toString());
		}
		return batch;
	}

	/**
	 * On Lollipop and later the system insert screen is prefilled from the first event's content
	 * values and this Activity finishes at once. Older platforms instead open EventViewActivity
	 * with the whole Batch, so the user can pick a calendar there.
	 */
	private void openEvent(final Batch batch) {
		// On Android 5+ use new API
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);

			AndroidUtils.putAllExtras(intent, CalendarEventInserter.toContentValues(batch.account));
			context.startActivity(intent);

			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else {
			uiRunner.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, EventViewActivity.class);
					// The Batch travels through ObjectExchanger rather than as an intent extra.
					ObjectExchanger.getInstance().store(intent, batch);
					intent.putExtra(EventViewActivity.EXTRA_IS_LARGE_SCREEN, isLargeScreen);
					// When the caller wants its screen closed on error, CLEAR_TOP is set on the
					// launch of EventViewActivity.
					if (finishOnError) {
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					context.startActivity(intent);
				}
			});
		}
	}

	private ProgressDialog createProgressDialog() {
		ProgressDialog dialog;
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(ResourceUtils.getString(CalendarEventResources.loadingCalendarEventString));
		// A cancelable dialog can be closed with Back, and that dismiss is the only path that
		// cancels the worker.
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				cancelled = true;
			}
		});
		dialog.show();
		return dialog;
	}

	private void showError(final int messageId) {
		uiRunner.post(new Runnable() {
			@Override
			public void run() {
				UiMessages.show(ResourceUtils.getString(messageId));
				if (finishOnError) {
					((Activity)context).finish();
				}
			}
		});
	}

	public void openFile(File file) {
		load(file);
	}

	public void openStream(InputStream is) {
		load(is);
	}

	public void openString(String s) {
		load(s);
	}

	public void setFinishOnError(boolean finishOnError) {
		this.finishOnError = finishOnError;
	}

	/**
	 * Static and set from outside; openEvent copies it into EXTRA_IS_LARGE_SCREEN, which picks
	 * EventViewActivity's layout.
	 */
	public static boolean isLargeScreen;
}
