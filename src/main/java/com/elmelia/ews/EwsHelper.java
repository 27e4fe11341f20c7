/*
 * Bridges the app's mail and contact models and the Exchange Web Services client library, with
 * HTTPS trust setup and wire logging. Outgoing mail starts at send or sendWith: they obtain a
 * validated service through EwsServiceFactory and build an EWS message from MessageParams, either
 * field by field with attachments (fillMessage) or as one serialized MIME blob (fillMimeMessage).
 * The message is saved to Drafts, temporary attachment files are deleted, and then it is sent.
 * Incoming data flows the other way: EWS contacts become ExchangeContact through fromItem and then
 * ContactInfo, and message recipients become formatted address strings. The remaining helpers
 * unwrap service responses, errors, item ids and dates.
 */
package com.elmelia.ews;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MailMessage;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.exchange.contacts.ExchangeContact;
import com.elmelia.mail.MessageConverter;
import com.elmelia.mail.MessageParams;
import com.elmelia.models.Attachment2;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.sync.EwsFolderSync;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.EmailAddressKey;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.IContact;
import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.IEmailAddressCollection;
import microsoft.exchange.webservices.data.IEmailAddressDictionary;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IEmailMessageSchema;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IMoveCopyItemResponse;
import microsoft.exchange.webservices.data.IServiceResponse;
import microsoft.exchange.webservices.data.IServiceResponseCollection;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.Importance;
import microsoft.exchange.webservices.data.MimeContent;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.ServiceResult;
import microsoft.exchange.webservices.data.attachments.IFileAttachment;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

/**
 * Stateless utility class; every member is static, and the EWS object factory is fetched from
 * EwsPlugin on each use rather than cached.
 */
public class EwsHelper {

    /**
     * Affects the whole process: every HttpsURLConnection created afterwards uses this socket
     * factory, so certificate chains are checked against the platform's default trust store.
     */
    public static void trustAllCertificates() throws NoSuchAlgorithmException, java.security.KeyManagementException {
        // Use the platform's default trust managers to validate certificate chains
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory load the system default trust anchors; a
            // KeyStoreException is rewrapped so callers only see the two declared exception types.
            tmf.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new java.security.KeyManagementException(e);
        }
        TrustManager[] trustManagers = tmf.getTrustManagers();

        // Install the trust managers; host names are checked by the platform's default verifier
        SSLContext sc = SSLContext.getInstance("SSL");
        // No key managers are passed, so no client certificate is presented.
        sc.init(null, trustManagers, new java.security.SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Runs one full synchronization of a single folder for the account on the calling thread; any
     * failure propagates to the caller.
     */
    public static void runSync(IExchangeService service, String account, String folder) throws Exception {
        new EwsFolderSync(account, folder, service).sync();
    }

    /**
     * Returns null when the contact has no usable address, so callers must handle a missing
     * ContactInfo; the allocated object is then discarded.
     */
    public static ContactInfo toContact(ExchangeContact contact) {
        ContactInfo c = new ContactInfo();

        // Slots filled by fromItem are null when the address is missing or has no address text, so
        // the first slot that actually holds an address wins.
        IEmailAddress e = firstNonNull(contact.emailAddress1, contact.emailAddress2, contact.emailAddress3);
        if (e == null) {
            return null;
        }

        c.name = e.getName();
        c.address = e.getAddress();

        c.displayName = e.toString();

        return c;
    }

    private static String formatAddress(IEmailAddress emailAddress) {
        if (emailAddress == null) {
            return null;
        }

        String address = emailAddress.getAddress();
        String name = emailAddress.getName();

        // With no address the name is used alone so a recipient known only by name still shows;
        // with neither, null is returned.
        if (StringUtils.isNullOrEmpty(address)) {
            if (StringUtils.isNullOrEmpty(name)) {
                return null;
            }
            return name;
        }

        // This InternetAddress constructor encodes the personal name and can only fail on charset
        // encoding, which is treated as unrecoverable.
        try {
            InternetAddress a = new InternetAddress(address, name);
            return a.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The result has exactly one slot per collection entry, in collection order; a slot is null
     * where formatAddress found neither an address nor a name.
     */
    private static String[] formatAddresses(IEmailAddressCollection recipients) {
        int n = recipients.getCount2();
        String[] a = new String[n];

        for (int i = 0; i < n; i++) {
            IEmailAddress emailAddress = recipients.getPropertyAtIndex2(i);
            a[i] = formatAddress(emailAddress);
        }

        return a;
    }

    public static Date toUtc(Date date) {
        if (date == null) {
            return null;
        }
        // A null date is passed through as null instead of reaching DateUtils.
        return DateUtils.localToUtcTime(date);
    }

    /**
     * A null array adds nothing; each string is parsed with InternetAddress, so one malformed
     * entry throws AddressException and leaves earlier entries already added.
     */
    private static void addAddresses(String[] addresses, IEmailAddressCollection recipentList) throws AddressException {
        if (addresses == null) {
            return;
        }
        for (String address : addresses) {
            IEmailAddress emailAddress = parseAddress(address);
            recipentList.add2(emailAddress);
        }
    }

    /**
     * The folder argument is used both to look up provider settings and as the email passed to
     * createService. Any validation error is rethrown unchecked, so a returned service has passed
     * the connection test.
     */
    public static IExchangeService getService(String folder) {
        ProviderSettings providerSettings = AppUtils.getProviderSettings2(folder).incoming;
        ValidationResult validationResult = new ValidationResult();
        IExchangeService service = EwsServiceFactory.createService(folder, providerSettings, validationResult);
        // A failed result with no stored exception still aborts, using a generic message.
        if (!validationResult.isValid()) {
            if (validationResult.error != null) {
                throw new RuntimeException(validationResult.error);
            }
            throw new RuntimeException("Validation failed.");
        }
        return service;
    }


    public static int toMailPriority(Importance importance) {
        // 1 = high, 2 = normal, 3 = low
        if (importance == null) {
            // A message without importance is treated as normal priority.
            return 2;
        }
        if (importance == Importance.High) {
            return 1;
        }
        if (importance == Importance.Normal) {
            return 2;
        }
        if (importance == Importance.Low) {
            return 3;
        }
        // Any Importance constant other than the three handled ones fails loudly rather than
        // mapping to a default.
        throw new RuntimeException();
    }

    /**
     * Builds the message field by field and returns the temporary files it created; the caller
     * must delete them once the message is saved. On failure those files are deleted here before
     * the exception is rethrown.
     */
    private static List<File> fillMessage(IEmailMessage emailMessage, MessageParams messageParams) throws MessagingException, Exception {
        emailMessage.setSubject(messageParams.subject);

        // Bodies are set first, before addresses and attachments; see setBodies for which part
        // wins when both exist.
        setBodies(emailMessage, messageParams);

        if (!StringUtils.isNullOrEmpty(messageParams.from)) {
            IEmailAddress from = parseAddress(messageParams.from);
            emailMessage.setFrom(from);
        }
        // To, Cc and Bcc are appended to the message's live recipient collections, so calling this
        // twice on one message would duplicate recipients.
        addAddresses(messageParams.to, emailMessage.getToRecipients());
        addAddresses(messageParams.cc, emailMessage.getCcRecipients());
        addAddresses(messageParams.bcc, emailMessage.getBccRecipients());
        emailMessage.setInReplyTo(messageParams.inReplyTo);
        emailMessage.setReferences(messageParams.references);

        // Only copies made from non-file URIs go in this list; files referenced directly by file
        // URIs are never deleted.
        List<File> deleteWhenDone = AndroidUtils.newArrayList();

        try {
        // If any attachment fails, every temp file created so far is removed by the catch below.
        for (Attachment2 attachment : messageParams.attachments) {
            Uri uri = Uri.parse(attachment.contentUri);
            UriInfo info = UriUtils.getInfo(uri);

            File file;
            // File URIs are attached in place; other URIs (such as content URIs) are streamed into
            // a new temp file because the attachment call needs a file path.
            if (UriUtils.isFileUri(uri)) {
                file = UriUtils.toFile(uri);
            } else {
                // The temp file is registered for deletion before copying, so a failed copy still
                // gets cleaned up.
                file = AttachmentUtils.getTempFile();
                deleteWhenDone.add(file);

                InputStream in = AttachmentUtils.openUriStream(uri);
                try {
                    StreamUtils.copyStreamToNewFile(in, file);
                } finally {
                    in.close();
                }
            }

            // Name falls back from the attachment's own name, to the URI's reported name, to the
            // last path segment; it can still end up null.
            String filename = attachment.fileName;
            if (filename == null) {
                filename = info.name;
            }
            if (filename == null) {
                filename = uri.getLastPathSegment();
            }

            // Content type falls back to the MIME type reported for the URI when the attachment
            // does not specify one.
            String contentType = attachment.contentType;
            if (contentType == null) {
                contentType = info.mimeType;
            }

            IFileAttachment fileAttachment = emailMessage.getAttachments().addFileAttachment(filename, file.getPath());
            fileAttachment.setContentType(contentType);

            String contentId = attachment.contentId;
            if (contentId != null) {
                // Angle brackets are removed from the Content-ID, so "<img1@x>" becomes "img1@x".
                contentId = contentId.replace("<", "").replace(">", "");
                fileAttachment.setContentId(contentId);
            }
        }
        } catch (Exception e) {
            // Cleanup runs before rethrowing so a failed build leaves no temp files behind.
            for (File f : deleteWhenDone) {
                AppUtils.deleteQuietly(f);
            }
            throw e;
        }

        return deleteWhenDone;
    }

    /**
     * Alternative to fillMessage: the whole message is serialized as MIME into one temp file,
     * which the caller deletes after saving.
     */
    private static List<File> fillMimeMessage(IEmailMessage emailMessage, MessageParams messageParams) throws Exception {
        List<File> deleteWhenDone = AndroidUtils.newArrayList();

        MimeMessage mimeMessage = MessageConverter.toMimeMessage(messageParams);
        // Removing the From header means the saved MIME carries no sender taken from the params.
        mimeMessage.setFrom((Address) null);

        // The file is listed for deletion before it is written, so it is cleaned up even if a
        // later step fails in the caller.
        File file = AppUtils.getTempFile();
        deleteWhenDone.add(file);
        AppUtils.saveMessageToFile(mimeMessage, file);
        // The cast requires the factory to produce the concrete EmailMessage class, since only it
        // accepts MIME content here.
        MimeContent mimeContent = new MimeContent("us-ascii", file);
        ((EmailMessage) emailMessage).setMimeContent(mimeContent);
        return deleteWhenDone;
    }

    /**
     * Copies identity (unique id plus change key) and the first three address slots; each slot is
     * null if it is missing or has no address text.
     */
    public static ExchangeContact fromItem(IItem itemObj) throws ServiceLocalException {
        IContact item = (IContact) itemObj;
        IItemId id = itemObj.getId_2();

        ExchangeContact exchangeContact = new ExchangeContact();
        exchangeContact.itemId = id.getUniqueId();
        exchangeContact.changeKey = id.getChangeKey();
        exchangeContact.emailAddress1 = getEmailAddress(item, EmailAddressKey.EmailAddress1);
        exchangeContact.emailAddress2 = getEmailAddress(item, EmailAddressKey.EmailAddress2);
        exchangeContact.emailAddress3 = getEmailAddress(item, EmailAddressKey.EmailAddress3);
        exchangeContact.displayName = item.getDisplayName();
        exchangeContact.companyName = item.getCompanyName();
        exchangeContact.jobTitle = item.getJobTitle();
        exchangeContact.department = item.getDepartment();

        return exchangeContact;
    }

    /**
     * The string may be "Name <addr>" or a bare address; its personal part becomes the EWS display
     * name and may be null.
     */
    private static IEmailAddress parseAddress(String address) throws AddressException {
        InternetAddress a = new InternetAddress(address);
        // Each call obtains a fresh factory reference from EwsPlugin.
        return getFactory().new_EmailAddress(a.getPersonal(), a.getAddress());
    }

    /**
     * Turns on full HTTP wire logs for two logger names, printing each record's raw message
     * followed by CRLF to the console.
     */
    public static void enableWireLogging() {
        String[] wireLoggers = AndroidUtils.arrayOf("org.apache.http.wire", "my.apache.http.wire");
        for (String wireLogger : wireLoggers) {
            Logger wireLog = Logger.getLogger(wireLogger);
            wireLog.setLevel(Level.FINEST);
            // Existing handlers are removed first so a repeated call does not duplicate output.
            Handler[] handlers = wireLog.getHandlers();
            for (Handler handler : handlers) {
                wireLog.removeHandler(handler);
            }
            ConsoleHandler ch = new ConsoleHandler();
            ch.setLevel(Level.FINEST);
            // The formatter drops timestamps and levels, leaving only the message text.
            ch.setFormatter(new SimpleFormatter() {
                @Override
                public String format(LogRecord record) {
                    return (record.getMessage() + "\r\n");
                }
            });
            wireLog.addHandler(ch);
        }
    }

    private static IFactory getFactory() {
        return EwsPlugin.factory();
    }

    /**
     * Returns the first non-null argument in order, or null when every argument is null or none
     * are given.
     */
    private static <T> T firstNonNull(T... comboBoxes) {
        for (T comboBox : comboBoxes) {
            if (comboBox != null) {
                return comboBox;
            }
        }
        return null;
    }

    /**
     * Returns null rather than throwing when the dictionary cannot be loaded, is absent, has no
     * entry for the key, or the entry has no address; load errors are only reported through Track.
     */
    private static IEmailAddress getEmailAddress(IContact item, EmailAddressKey key) {
        IEmailAddressDictionary emailAddresses;
        // The property may not have been loaded on the item, which surfaces as
        // ServiceLocalException.
        try {
            emailAddresses = item.getEmailAddresses();
        } catch (ServiceLocalException e) {
            Track.it(e);
            return null;
        }

        if (emailAddresses == null) {
            return null;
        }

        IEmailAddress a = emailAddresses.getEmailAddress(key);
        if (a == null) {
            return null;
        }

        // Entries with a name but no address are dropped so callers only see entries carrying an
        // address.
        if (a.getAddress() == null) {
            return null;
        }

        return a;
    }

    public static String[] getCcAddresses(IEmailMessage message1) throws ServiceLocalException {
        return formatAddresses(message1.getCcRecipients());
    }

    /**
     * Scans in order and returns the message of the first response whose result is Error; returns
     * null when none failed.
     */
    public static String getFirstError(IServiceResponseCollection<IMoveCopyItemResponse> responses) {
        int n = responses.getCount();
        for (int i = 0; i < n; i++) {
            IMoveCopyItemResponse response = responses.getResponseAtIndex(i);
            if (response.getResult() == ServiceResult.Error) {
                return response.getErrorMessage();
            }
        }
        return null;
    }

    /**
     * Wraps the single sender in a one-element array to match the multi-recipient getters; null
     * when the sender has neither address nor name.
     */
    public static String[] getFromAddresses(IEmailMessage message1) throws ServiceLocalException {
        String address = formatAddress(message1.getFrom());
        if (address == null) {
            return null;
        }
        String[] a = {address};
        return a;
    }

    /**
     * Keeps one entry per response, in response order, without checking each response's result.
     */
    public static ArrayList<IItem> getItems(IServiceResponseCollection<IGetItemResponse> responses) {
        ArrayList<IItem> items = new ArrayList<IItem>();
        for (IGetItemResponse response : responses) {
            IItem item = response.getItem();
            items.add(item);
        }
        return items;
    }

    public static String getPrimaryError(IServiceResponse response) {
        String errorId = "Primary";
        // Looks up the error detail stored under the key "Primary"; this yields null when the
        // details have no such entry.
        return response.getErrorDetails().get(errorId);
    }

    /**
     * Returns null for exceptions that carry no service response.
     */
    public static String getResponseError(IServiceResponseException sre) {
        IServiceResponse response = sre.getResponse();
        if (response == null) {
            return null;
        }
        return getPrimaryError(response);
    }

    public static String[] getReplyToAddresses(IEmailMessage message1) throws ServiceLocalException {
        return formatAddresses(message1.getReplyTo());
    }

    public static String[] getToAddresses(IEmailMessage message1) throws ServiceLocalException {
        return formatAddresses(message1.getToRecipients());
    }

    /**
     * Only the unique id is returned; the change key is dropped.
     */
    public static String getItemId(IItem item) throws ServiceLocalException {
        return item.getId_2().getUniqueId();
    }

    /**
     * Any error code other than NoError counts as an error.
     */
    public static boolean hasError(IServiceResponse response) {
        return !(response.getErrorCode() == ServiceError.NoError);
    }

    /**
     * The follow-up flag, as EwsOperations.setFlagged writes it: PR_FLAG_STATUS 2.
     */
    public static boolean isFlagged(IEmailMessage message) throws ServiceLocalException {
        // Integer.valueOf(2).equals tolerates a missing property, so an absent value reads as not
        // flagged instead of throwing.
        return Integer.valueOf(2).equals(message.getExtendedProperty(IEmailMessageSchema.FlagStatus));
    }

    /**
     * Builds ids in argument order; no ids gives an empty list.
     */
    public static ArrayList<IItemId> toItemIds(String... ids) throws Exception {
        ArrayList<IItemId> newIds = new ArrayList<IItemId>();
        for (String id : ids) {
            IItemId newId = getFactory().new_ItemId(id);
            newIds.add(newId);
        }
        return newIds;
    }

    /**
     * A null date is passed through as null instead of reaching DateUtils.
     */
    public static Date toLocal(Date date) {
        if (date == null) {
            return null;
        }
        return DateUtils.utcToLocalTime(date);
    }

    /**
     * Combines getService and sendWith; a failed validation surfaces as an unchecked
     * RuntimeException, not a MessagingException.
     */
    public static void send(String providerId, final MailMessage mailMessage) throws MessagingException {
        IExchangeService service = EwsHelper.getService(providerId);
        sendWith(service, mailMessage);
    }

    /**
     * Every failure, checked or unchecked, is wrapped in MessagingException with a null message,
     * so callers inspect its cause for details.
     */
    public static void sendWith(IExchangeService service, final MailMessage mailMessage) throws MessagingException {
        try {
            IFactory factory = EwsPlugin.factory();
            IEmailMessage emailMessage = factory.new_EmailMessage(service);

            List<File> deleteWhenDone;
            // The choice of building path depends only on AppUtils.hasRecipients for the params.
            if (AppUtils.hasRecipients(mailMessage.params)) {
                deleteWhenDone = fillMimeMessage(emailMessage, mailMessage.params);
            } else {
                deleteWhenDone = fillMessage(emailMessage, mailMessage.params);
            }
            // Saving to Drafts comes before sending; temp files are deleted once save returns or
            // fails, so sendAndSaveCopy runs after they are gone.
            try {
                emailMessage.save(WellKnownFolderName.Drafts);
            } finally {
                for (File file : deleteWhenDone) {
                    AppUtils.deleteQuietly(file);
                }
            }
            emailMessage.sendAndSaveCopy();
        } catch (Exception e) {
            // Wrapping keeps the method's single declared exception type.
            throw new MessagingException(null, e);
        }
    }

    /**
     * When both parts are present the HTML body is set second and replaces the text body; with
     * neither, no body is set.
     */
    private static void setBodies(IEmailMessage emailMessage, MessageParams messageParams) throws Exception {
        if (messageParams.textPart.first != null) {
            IFactory factory = getFactory();
            emailMessage.setBody(factory.new_MessageBody(BodyType.Text, messageParams.textPart.first));
        }
        if (messageParams.htmlPart.first != null) {
            IFactory factory = getFactory();
            emailMessage.setBody(factory.new_MessageBody(BodyType.HTML, messageParams.htmlPart.first));
        }
    }


}
