/*
 * Keeps the attachment list of the displayed message, deletes their temporary content on teardown,
 * and can produce forward copies of every attachment.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageViewModel;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Attachment;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;

public class AttachmentsManagement {

    private ArrayList<Attachment> _attachments = new ArrayList<Attachment>();

    public AttachmentsManagement() {
        GcTracker.onCtor(this);
    }

    /**
     * A null model or a null list keeps the current list; otherwise the model's own list object is
     * kept, not a copy.
     */
    void onAttachmentsReady(MessageViewModel model) {
        if (model != null && model.attachments != null) {
            _attachments = model.attachments;
        }
    }

    void onDestroy() {
        for (Attachment att : _attachments) {
            att.deleteTmpContent();
        }
    }

    /**
     * Builds a fresh list of forward copies; any I/O or messaging failure propagates and the
     * partial list is dropped.
     */
    public ArrayList<Attachment> getIndependentCopy() throws IOException, MessagingException {
        ArrayList<Attachment> r = new ArrayList<Attachment>();
        for (Attachment a : _attachments) {
            r.add(a.getForwardCopy());
        }
        return r;
    }
}
