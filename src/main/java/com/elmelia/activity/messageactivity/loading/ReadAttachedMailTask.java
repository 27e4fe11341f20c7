/*
 * First loading stage for a mail given by content URI: checks its size, parses it as a MIME
 * message and passes the result on with onReadComplete.
 */
package com.elmelia.activity.messageactivity.loading;

import android.content.ContentResolver;
import android.net.Uri;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.utils.ContentUtils;
import com.elmelia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class ReadAttachedMailTask extends LoadingTask {

	private Uri _uri;
	private ContentResolver _contentResolver;

	public ReadAttachedMailTask(Uri uri, ContentResolver contentResolver) {
		GcTracker.onCtor(this);
		_uri = uri;
		_contentResolver = contentResolver;
	}

	@Override
	public void run() {
		try {
			ContentUtils u = new ContentUtils();
			// The limit is 2 * 1024 * 1024 = 2,097,152 bytes; content of 3,000,000 bytes is
			// refused with an error before any stream is opened.
			int maxSize = 2 * 1024 * 1024;
			final long size = u.getContentSize(_uri);
			if (size > maxSize) {
				_process
						.onError(new Exception(
								"Currently, ElmeLia is unable to load attached messages larger than 2mb. We are working hard to fix this for the next release."));
				return;
			}

			_process.onReadComplete(loadEml());
			return;
		} catch (IOException e) {
			Track.it(e);
			_process.onUnexpectedError(e);
		} catch (MessagingException e) {
			Track.it(e);
			_process.onError(e);
		}
	}

	protected MimeMessage loadEml() throws IOException, MessagingException {
		InputStream is = _contentResolver.openInputStream(_uri);
		return Utils.loadEml(is);
	}

}
