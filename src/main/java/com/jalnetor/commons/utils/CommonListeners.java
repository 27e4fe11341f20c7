/*
 * Holds shared do-nothing listeners and empty values as interface constants, so callers can pass a
 * ready instance where a listener, address array or list is needed. Each listener ignores its
 * calls, and the editor-action one reports every action as unhandled. lock is one Object for all
 * users of these constants. Interface fields are implicitly static and final, so each is created
 * once and cannot be reassigned.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalnetor.commons.Listeners;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.elmelia.MailMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.models.StringListListener;
import com.elmelia.channels.TaskCallback;

import java.util.List;

import javax.mail.internet.InternetAddress;

public interface CommonListeners extends Listeners {
	public static OnProgressListener emptyProgressListener = new OnProgressListener() {
		@Override
		public void onProgress(Object source, long processed, long total) {
		}
	};

	public static StringListListener emptyStringListListener = new StringListListener() {
		@Override
		public void onStringList(List<String> names) {
		}
	};

	public static Object lock = new Object();

	/**
	 * Zero length, so the single instance can be handed out freely with nothing ever stored in it.
	 */
	public static InternetAddress[] emptyAddresses = new InternetAddress[0];

	public static DialogInterface.OnClickListener emptyClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	public static List<Attachment2> folders = AndroidUtils.emptyList();
	public static TaskCallback emptyTaskListener = new TaskCallback() {

		@Override
		public void onComplete(MailMessage task) {
		}
	};

	public static TextView.OnEditorActionListener emptyEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	};

}
