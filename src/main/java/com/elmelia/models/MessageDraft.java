/*
 * Mutable data record for a message being composed or queued for sending, built on SimpleRecord.
 * It carries addresses, bodies, attachments, timing, encryption and signing choices, receipt
 * requests, references to other copies of the message and counters. Apart from the constructor,
 * the only behaviour is the pair of sortOrder accessors and TextPart.copy; every field is public
 * and set directly by callers. Several fields come in pairs with near-identical names (to and tos,
 * cc and ccs, bcc and bccs, encrypted and encrypt, sign and signed), and nothing in this class
 * keeps them in step.
 */
package com.elmelia.models;

import app.collections.Pair;
import com.elmelia.ContentEncryptionAlgorithm;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.BodyMode;
import com.elmelia.StringPair;
import com.elmelia.activity.messagecompose.ComposeData;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.SendLaterTime;
import com.elmelia.pgp.EncryptionMode;

import java.util.Date;
import java.util.List;

/**
 * Draft record for compose and send. Defaults that differ from Java defaults: Compose mode,
 * retryLimit 2, level 2, priority 2 (normal), no encryption, BodyMode.None and sortOrder -1.
 */
public class MessageDraft extends SimpleRecord {
    public String[] from;
    public String account;
    public String messageKey;
    public String[] to;
    public String[] cc;
    public String[] bcc;
    public Date date;
    public Date modifiedDate;
    public String subjectText;
    public boolean flagged;
    public boolean readReceipt;
    public int uidValue;
    public String references;
    public int status;
    public String extraHeader;
    public int size;
    public String hashValue;
    public boolean encrypted;
    public boolean signed;

    public ComposeMode composeMode = ComposeMode.Compose;
    public boolean saved;
    public boolean sent;
    public int order;
    public int retryLimit = 2;
    public boolean hidden;
    public boolean hasAttachments;
    public String textBody;
    public String htmlBody;
    public String inReplyTo;
    public String[] replyTo;
    public String originalId;
    public int level = 2;
    public String groupName;
    public String snippet;
    public String headersKey;
    public boolean quoted;
    /**
     * Each draft starts with its own list, so adding an attachment to one draft does not affect
     * another.
     */
    public List<Attachment2> attachments = AndroidUtils.newArrayList();
    public List<String> cacheKeys = AndroidUtils.emptyList();
    public List<String> cacheTags = AndroidUtils.emptyList();
    public String keyName;
    public String[] keys;
    public String[] names;
    public SendLaterTime.Delay delay;
    /**
     * Two encryption fields exist, this one and cryptoMode below; both default to
     * EncryptionMode.NONE and this class does not link them.
     */
    public EncryptionMode encryption = EncryptionMode.NONE;
    public String charset;
    public String body;
    public BodyMode bodyMode = BodyMode.None;
    public String[] labels;
    public int version;
    public int kind = 0;
    public String subjectPrefix;
    public String tag;
    /**
     * New StringPair objects per draft, so drafts made by this constructor never share header
     * collections.
     */
    public StringPair headers = new StringPair();
    public StringPair extraHeaders = new StringPair();
    public Date scheduledDate;
    public boolean deleted;
    public boolean important;
    public int priority = 2;
    public String[] attachmentNames;
    public String signature;
    public String[] categories;
    /**
     * getSortOrder and setSortOrder read and write this same public field, so direct writes and
     * the setter are interchangeable.
     */
    public int sortOrder = -1;
    public ComposeData composeData;
    public boolean ready = false;
    public String threadId;
    public String accountName;
    public String senderName;
    /**
     * The counters retryCount, failureCount, sendAttempts, sendAttemptsCount,
     * totalSendAttemptsCount, uploadAttempts and uploadAttemptsCount all start at 0, and none is
     * changed inside this class.
     */
    public int retryCount;

    public MessageDraft() {
        MemoryTracker.track(this);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    public String[] accounts;
    public boolean answered;
    public boolean appendOriginal;
    public String autoSubmitted;
    public String[] bccs;
    public String bodyHtml;
    public int bodyType;
    public boolean canUndoSent;
    public String[] ccs;
    /**
     * Defaults to AES_256 even though cryptoMode defaults to NONE, so an algorithm is always
     * present even when no encryption is chosen.
     */
    public ContentEncryptionAlgorithm contentEncAlg = ContentEncryptionAlgorithm.AES_256;
    public String contentUri;
    public EncryptionMode cryptoMode = EncryptionMode.NONE;
    /**
     * Boxed Boolean, so null is a third state besides true and false, and unboxing a null value
     * throws NullPointerException; readReceiptRequested below behaves the same way.
     */
    public Boolean deliveryReceiptRequested;
    public Date dispositionDate;
    public String draftAccount;
    public String draftBelongsToAccount;
    public String draftFolder;
    public String draftId;
    public String draftInReplyTo;
    public String draftUid;
    public String email;
    public String emlPath;
    public boolean encrypt;
    public List<String> encryptRecipients;
    public int failureCount;
    public String filePath;
    public String folderName;
    public boolean hasAttachment;
    public boolean hasDeliveryReports;
    public String html;
    public Pair<String, String> htmlTemplate;
    public int importance;
    public boolean isForward;
    public boolean isLocal;
    public boolean isReply;
    public boolean isShareMail;
    public String key;
    public String lastError;
    public int localDraftVersion;
    public String messageId;
    public int messageNumber;
    public String mimePath;
    public String originalEmail;
    /**
     * originalHtml and originalPlain both start as empty TextPart objects rather than null, so
     * their text and charset can be read without first checking the part for null.
     */
    public TextPart originalHtml = new TextPart();
    public String originalInReplyTo;
    public String originalMessageId;
    public String originalPath;
    public TextPart originalPlain = new TextPart();
    public String originalReferences;
    public String originalUid;
    public String parentReferences;
    public String path;
    public boolean pending;
    public String preamble;
    public String quotedText;
    public Boolean readReceiptRequested;
    public Date receivedDate;
    public List<String> receivers;
    public String remoteDraftEmail;
    public String remoteDraftMessageId;
    public String remoteDraftPath;
    public String remoteDraftUid;
    public int remoteDraftVersion;
    public String remoteEmail;
    public String remoteMessageId;
    public String remotePath;
    public String remoteUid;
    public int remoteVersion;
    public String replyToAccount;
    public String replyToFolder;
    public String replyToUid;
    public String reportType;
    public boolean requestDeliveryNotification;
    public boolean requestDeliveryReport;
    public boolean requestReadReceipt;
    public boolean respondInline;
    public boolean seen;
    public int sendAttempts;
    public int sendAttemptsCount;
    public String sendError;
    public Date sendLaterDate;
    public String sendLaterExpression;
    public Date sendTime;
    public Date sentDate;
    public boolean sign;
    public boolean signatureIsRawTextMode;
    public List<String> signers;
    public boolean silent;
    public String source;
    public int state;
    public String subject;
    public String text;
    public String textHtml;
    public int textMode;
    public Pair<String, String> textTemplate;
    public String[] tos;
    public int totalSendAttemptsCount;
    public boolean trackingData;
    public boolean trackingState;
    public String uid;
    public int uploadAttempts;
    public int uploadAttemptsCount;
    public int uploadState;
    /**
     * Send timing is spread over delay, scheduledDate, sendLaterDate, sendLaterExpression,
     * sendTime, whenToSendExpr and whenToSendValue; all start null and this class does not relate
     * them.
     */
    public SendLaterTime whenToSendExpr;
    public Date whenToSendValue;

    /**
     * A text body with its charset.
     */
    public static class TextPart {
        public String text;
        public String charset;

        /**
         * Returns a new part with the same text and charset; since Strings are immutable, either
         * part can later be given new values without affecting the other.
         */
        public TextPart copy() {
            TextPart r = new TextPart();
            r.text = text;
            r.charset = charset;
            return r;
        }
    }
}
