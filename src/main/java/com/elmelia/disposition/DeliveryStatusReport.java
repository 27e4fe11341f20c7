package com.elmelia.disposition;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;

/**
 * A message/delivery-status body (RFC 3464): one block of per-message fields, then one block of
 * fields for each recipient, the blocks separated by blank lines.
 */
public class DeliveryStatusReport {
	private final List<InternetHeaders> recipientHeaders = new ArrayList<InternetHeaders>();

	public DeliveryStatusReport(InputStream stream) throws MessagingException {
		// The per-message block comes first; only the recipient blocks are kept.
		new InternetHeaders(stream);
		while (true) {
			InternetHeaders headers = new InternetHeaders(stream);
			if (!headers.getAllHeaders().hasMoreElements()) {
				break;
			}
			recipientHeaders.add(headers);
		}
	}

	public int getRecipientCount() {
		return recipientHeaders.size();
	}

	public InternetHeaders getRecipientHeaders(int index) {
		return recipientHeaders.get(index);
	}
}
