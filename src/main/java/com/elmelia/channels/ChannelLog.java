/*
 * Builds one trace line for a task under the Channel tag, choosing the fields by the task's action
 * type, and builds nothing when Channel tracing is off. A task carrying an exception is also
 * reported through TaskFactory2.reportTaskError.
 */
package com.elmelia.channels;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;

public class ChannelLog {
	public static void logTask(String origin, String key, MailMessage task) {
		if (!Track.isEnabled("Channel"))
			return;

		String text;

		// A null task logs its type as null rather than throwing.
		if (task == null) {
			String format = "%s %s, type = %s";
			text = String.format(format, origin, key, null);
		} else if (task.exception != null) {
			String format = "%s %s, type = %s, exception = %s (%s)";
			text = String.format(format, origin, key, task.type, ThrowableUtils.getSummary(task.exception), task.exception.getClass().getName());

			// This report runs only when Channel tracing is on, because of the early return above.
			TaskFactory2.reportTaskError(task);
		} else if (task.type == MailAction.Refresh) {
			String format = "%s %s, type = %s";
			text = String.format(format, origin, key, task.type);
		} else if (task.type == MailAction.Headers) {
			String format = "%s %s, type = %s, msgno = %s, index = %s, subject = %s";
			text = String.format(format, origin, key, task.type, task.msgno, task.index, task.subject);
		} else if (task.type == MailAction.GetFolders) {
			String format = "%s %s, type = %s, path = %s, count = %s";
			// A null folder array is logged as count = 0.
			int count = task.folders != null ? task.folders.length : 0;
			text = String.format(format, origin, key, task.type, task.path, count);
		} else if (task.type == MailAction.CreateFolder || task.type == MailAction.DeleteFolder || task.type == MailAction.RenameFolder) {
			String format = "%s %s, type = %s, path = %s, name = %s";
			text = String.format(format, origin, key, task.type, task.path, task.name);
		} else if (task.type == MailAction.OpenFolder) {
			String format = "%s %s, type = %s, messagesCount = %s, path = %s";
			text = String.format(format, origin, key, task.type, task.messagesCount, task.path);
		} else if (task.type == MailAction.LoadMore) {
			String format = "%s %s, type = %s, path = %s, countToLoad = %s";
			text = String.format(format, origin, key, task.type, task.path, task.countToLoad);
		} else {
			String format = "%s %s, type = %s";
			text = String.format(format, origin, key, task.type);
		}

		Track.it(text, "Channel");
	}

}
