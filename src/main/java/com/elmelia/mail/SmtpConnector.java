/*
 * Supplies the SMTP connect and close steps to BasicConnector, which is constructed with the
 * protocol name "smtp". Connecting builds a JavaMail session from the given properties, gets an
 * SMTP transport and logs in with the credentials. A failed login closes the transport before the
 * original exception is rethrown, so a failed attempt does not leave a transport open.
 */
package com.elmelia.mail;

import com.elmelia.diag.GcTracker;
import com.sun.mail.smtp.SMTPTransport;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;

public class SmtpConnector extends BasicConnector<SMTPTransport> {
	public SmtpConnector() {
		super("smtp");
		GcTracker.onCtor(this);
	}

	@Override
	protected SMTPTransport connect(Properties props, String username, String password) throws MessagingException {
		Session session = Session.getInstance(props);
		session.setDebug(false);
		SMTPTransport transport = (SMTPTransport) session.getTransport("smtp");
		
		try {
			transport.connect(username, password);
			return transport;
		}
		catch(MessagingException e) {
			try {
				transport.close();
			} catch (MessagingException ignore) {
			}
			throw e;
		}
	}

	@Override
	protected void close(SMTPTransport t) throws MessagingException {
		t.close();
	}

}
