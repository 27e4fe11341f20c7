/*
 * Plain holder of the sender, recipients, date, subject, attachments and both text bodies with
 * their charsets that are passed in to build one message.
 */
package com.elmelia.mail;

import com.elmelia.models.Attachment;

import java.util.ArrayList;
import java.util.Date;

public class MessageBuilderArgs {
    public String from;
    public String toText;
    public String ccText;
    public String bccText;
    public Date date;
    public String subject;
    public ArrayList<Attachment> attachments;
    public String textPlain;
    public String textHtml;
    public String textPlainCharset;
    public String textHtmlCharset;

    /**
     * True only when the list is non-null and has at least one element.
     */
    public boolean hasAttachments() {
        return attachments != null && attachments.size() != 0;
    }
}
