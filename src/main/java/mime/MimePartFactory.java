package mime;

import android.net.Uri;

import com.elmelia.AttachmentDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Makes attachment body parts, either from bytes in memory or from content read through a uri
 * (file, content provider or cloud) at the time the message is written out.
 */
public class MimePartFactory {

	public MimeBodyPart fromBytes(byte[] bytes, String contentType) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, contentType)));
		return part;
	}

	public MimeBodyPart fromUri(final String uri, final String contentType) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new DataSource() {
			@Override
			public InputStream getInputStream() throws IOException {
				try {
					return AttachmentDownloader.openInputStream(Uri.parse(uri));
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}

			@Override
			public OutputStream getOutputStream() throws IOException {
				throw new IOException("read-only: " + uri);
			}

			@Override
			public String getContentType() {
				return contentType;
			}

			@Override
			public String getName() {
				return Uri.parse(uri).getLastPathSegment();
			}
		}));
		return part;
	}
}
