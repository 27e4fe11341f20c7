package tasks;

import android.net.Uri;

import com.jalnetor.pub.commons.flags.BreakFlag;

/**
 * The item the worker loop is to process next, with the flag that breaks its transfer and the
 * uri to store it under. The item is null when nothing is pending.
 */
public class NextTask<T> {
	public final T attachment;
	public final BreakFlag flag;
	public final Uri uri;

	public NextTask(T attachment, BreakFlag flag, Uri uri) {
		this.attachment = attachment;
		this.flag = flag;
		this.uri = uri;
	}
}
