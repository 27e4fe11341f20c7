package com.elmelia.models;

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
 * retryLimit 2, level 2, no encryption, BodyMode.None and sortOrder -1.
 */
public class MessageDraft extends SimpleRecord {
    public String from;
    public String account;
    public String messageKey;
    public String to;
    public String cc;
    public String bcc;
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
    public String replyTo;
    public String originalId;
    public int level = 2;
    public String groupName;
    public String snippet;
    public String headersKey;
    public boolean quoted;
    /**
     * attachments starts as a new list, while cacheKeys and cacheTags start from
     * AndroidUtils.emptyList().
     */
    public List<Attachment2> attachments = AndroidUtils.newArrayList();
    public List<String> cacheKeys = AndroidUtils.emptyList();
    public List<String> cacheTags = AndroidUtils.emptyList();
    public String keyName;
    public String[] keys;
    public String[] names;
    public SendLaterTime.Delay delay;
    public EncryptionMode encryption = EncryptionMode.NONE;
    public String charset;
    public String body;
    public BodyMode bodyMode = BodyMode.None;
    public String[] labels;
    public int version;
    public int kind = 0;
    public String subjectPrefix;
    public String tag;
    public StringPair headers = new StringPair();
    public StringPair extraHeaders = new StringPair();
    public Date scheduledDate;
    public boolean deleted;
    public boolean important;
    public int priority;
    public String[] attachmentNames;
    public String signature;
    public String[] categories;
    public int sortOrder = -1;
    public ComposeData composeData;
    public boolean ready = false;
    public String threadId;
    public String accountName;
    public String senderName;
    public int retryCount;

    /**
     * Registered with MemoryTracker on creation, like Attachment2.
     */
    public MessageDraft() {
        MemoryTracker.track(this);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
