package mail.builder;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMultipart;

/**
 * A MimeMultipart whose Content-Type parameters can be set one by one, as the PGP/MIME and
 * report multiparts need (protocol=..., report-type=...).
 */
public class ParameterMultipart extends MimeMultipart {
	public void setContentTypeParameter(String name, String value) throws MessagingException {
		ContentType type = new ContentType(contentType);
		type.setParameter(name, value);
		contentType = type.toString();
	}
}
