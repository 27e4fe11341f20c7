/*
 * Builds an IndexDocument for a PartialMessage by joining its preview text and part identifiers
 * with the subject and addresses of the stored MessageRecord found under pm.folder. When no record
 * exists the method returns null, so callers must expect null.
 */
package com.elmelia.index;

import com.google.inject.Inject;
import com.elmelia.partial.PartialAddressPair;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.MessagePreview;

public class MessageIndexer {
    private OfflineMailboxMessageRepository messageStore;

    @Inject
    public MessageIndexer(OfflineMailboxMessageRepository messageStore) {
        this.messageStore = messageStore;
    }

    public IndexDocument toIndexDocument(PartialMessage pm) {
        String text = MessagePreview.getPartialText(pm);
        MessageRecord pocRecord = messageStore.findByKey(pm.folder);
        if (pocRecord == null) {
            return null;
        }

        IndexDocument doc = new IndexDocument();
        doc.uid = pm.folder;
        doc.email = pm.uid;

        // The plain fields take pm.htmlBody's content id and charset, and the html fields below
        // take pm.plainBody's.
        PartialAddressPair from = pm.htmlBody;
        doc.plainContentId = from.contentId;
        doc.plainCharset = from.charset;

        PartialAddressPair to = pm.plainBody;
        doc.htmlContentId = to.contentId;
        doc.htmlCharset = to.charset;

        // A null preview leaves doc.text at its default.
        if (text != null) {
            doc.text = text;
        }

        doc.subject = pocRecord.subject;
        doc.from = pocRecord.fromAddresses;
        doc.to = pocRecord.toAddresses;

        return doc;
    }
}
