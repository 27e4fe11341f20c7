/*
 * Sends an outgoing message by one of three routes: EWS through EwsHelper, SMTP over a transport
 * built by MailUtils.createTransport, or WebDAV by saving the MIME message through WebDavHelper.
 * The EWS route wraps any other exception in a MessagingException, so callers deal with a single
 * checked type.
 */
package com.elmelia.mail;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.ews.EwsHelper;
import com.elmelia.exceptions.PleaseSpecifyRecipients;
import com.elmelia.exchange.webdav.WebDavHelper;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPTransport;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MailSenders {
    public static void sendWithEws(String accountId, MessageParams message) throws MessagingException {
        try {
            EwsHelper.send(accountId, TaskFactory2.sendOutgoing(message));
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    public static void sendSmtp(AccountModel accountModel, ProviderSettings providerSettings, SMTPMessage msg) throws MessagingException {
        SMTPTransport transport = (SMTPTransport) MailUtils.createTransport(providerSettings, accountModel);

        try {
            // A message with no recipients at all yields null here and is refused with
            // PleaseSpecifyRecipients before anything is sent.
            Address[] recipients = msg.getAllRecipients();
            if (recipients == null)
                throw new PleaseSpecifyRecipients();
            transport.sendMessage(msg, recipients);
            if (msg.getNotifyOptions() != 0) {
                if (!transport.supportsExtension("DSN"))
                    // server does not support DSN, so the disposition is marked here
                    DispositionUtils.markSent(msg);
            }
        } catch (MessagingException e) {
            // On a MessagingException the transport is closed before the exception is rethrown. If
            // closing also fails, both exceptions are tracked and the original one is still
            // rethrown.
            try {
                transport.close();
            } catch (Exception e2) {
                Track.it(e);
                Track.it(e2);
            }

            throw e;
        }

        // This close runs only after a successful send, because the failure path has already
        // closed the transport.
        transport.close();
    }

    public static void sendWithWebDav(String accountId, MimeMessage message) throws MessagingException {
        WebDavHelper.saveMessage(accountId, TaskFactory2.sendMime(message));
    }
}
