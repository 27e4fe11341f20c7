/*
 * Opens and closes JavaMail Transport connections for the MailTransportHolder base. Each open
 * builds a fresh Session from the given properties and uses the inherited protocol field.
 */
package com.elmelia.mail;

import com.elmelia.AppConstants;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

import holders.Holder;

public class MailTransportPool extends MailTransportHolder<Transport> {
    public MailTransportPool(String group) {
        super(group);
    }

    @Override
    protected void openTransport(Properties properties, String login, String password, Holder<Transport> sessionHolder) throws MessagingException {
        Session session = Session.getInstance(properties);
        // Session debug output follows the AppConstants.allowCompose flag.
        session.setDebug(AppConstants.allowCompose);

        Transport transport = session.getTransport(protocol);
        // The transport is published to the holder before connecting, so the caller holds a
        // reference to it even if connect fails.
        if (sessionHolder != null) {
            sessionHolder.value = transport;
        }

        try {
            transport.connect(login, password);
        } catch (MessagingException e) {
            // A failed connect closes the transport, discards any close error and rethrows the
            // connect exception.
            try {
                transport.close();
            } catch (MessagingException e2) {
            }
            throw e;
        }
    }

    @Override
    protected void closeTransport(Transport transport) throws MessagingException {
        transport.close();
    }
}
