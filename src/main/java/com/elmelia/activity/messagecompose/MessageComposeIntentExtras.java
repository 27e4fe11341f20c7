/*
 * Plain holder for the values the compose screen takes from its launch Intent, one public field
 * per piece of data.
 */
package com.elmelia.activity.messagecompose;

import android.net.Uri;

import com.elmelia.models.Attachment;

import java.util.ArrayList;

public class MessageComposeIntentExtras {
    public String email;

    public String type;
    public String path;
    public String uid;
    public String from;
    public String to;
    public String cc;
    public String bcc;
    public String subject;
    public String text;
    public String replyText;
    public String plainText;
    public String plainCharset;
    public String htmlText;
    public String htmlCharset;
    public String preamble;
    /**
     * Starts as an empty list, so callers can add URIs straight away; attachments, by contrast,
     * stays null until it is assigned.
     */
    public ArrayList<Uri> contentUri = new ArrayList<Uri>();
    public ArrayList<Attachment> attachments;
    public int position;
    public int action;

}
