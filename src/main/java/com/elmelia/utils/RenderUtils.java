/*
 * Turns a stored Msg, an .eml file path or a javax.mail Message into a MessageViewModel for
 * display. A Msg with contentMessage and a file path both end up in the Message overload, which
 * runs Rendering over a StubRenderer and copies body text, charsets, attachments and headers. A
 * Msg without content is mapped from its stored fields instead, with its plain text converted to
 * HTML.
 */
package com.elmelia.utils;

import com.elmelia.MessageViewModel;
import com.elmelia.mail.Rendering;
import com.elmelia.mail.StubRenderer;
import com.elmelia.models.Attachment;
import com.elmelia.models.Msg;

import java.io.IOException;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.util.SharedFileInputStream;

import org.jetbrains.annotations.NotNull;

public class RenderUtils {
    @SuppressWarnings("unchecked")
    public MessageViewModel render(@NotNull Msg msg) throws MessagingException, IOException {
        MessageViewModel model = new MessageViewModel();

        if (msg.contentMessage != null) {
            // The model created above is discarded in favour of the rendered one.
            model = render(msg.contentMessage);
        } else {
            // Only the first parsed sender is kept; a null or empty from gives a null sender.
            InternetAddress[] fromList = msg.from == null ? null : InternetAddress.parse(msg.from);
            model.from = fromList == null || fromList.length == 0 ? null : fromList[0];
            model.to = msg.to;
            model.toText = msg.toText;
            model.cc = msg.cc;
            model.ccText = msg.ccText;
            model.bccText = msg.bccText;

            model.htmlText = HtmlUtils.plainToHtml(msg.text);

            model.subject = msg.subject;
            model.plainText = msg.text;
            model.encoding = "utf-8";
            model.size = msg.size;
            model.date = msg.date;

            // Attachment2 entries are copied field by field into Attachment objects;
            // msg.attachments must not be null.
            for (com.elmelia.models.Attachment2 source : msg.attachments) {
                Attachment copy = new Attachment();
                copy.contentUri = source.contentUri;
                copy.fileName = source.fileName;
                copy.contentType = source.contentType;
                model.attachments.add(copy);
            }
        }

        return model;
    }

    public MessageViewModel render(String contentPath) throws Exception {
        SharedFileInputStream fs = new SharedFileInputStream(contentPath);
        try {
            Message m = Utils.loadEmlLazy(fs);
            // Rendering finishes before the finally block closes the stream.
            return render(m);
        } finally {
            fs.close();
        }
    }

    public MessageViewModel render(@NotNull Message message) throws MessagingException, IOException {
        MessageViewModel model = new MessageViewModel();

        StubRenderer renderer = new StubRenderer();
        Rendering rendering = new Rendering(renderer);
        rendering.render(message);
        // prepare runs after rendering and before any getter is read.
        renderer.prepare();

        model.htmlText = renderer.getHtmlText();
        model.htmlTextCharset = renderer.getHtmlTextCharset();

        model.subject = message.getSubject();

        model.plainText = renderer.getPlainText();
        model.plainTextCharset = renderer.getPlainTextCharset();

        // Encoding follows the HTML part when there is one, otherwise the plain part. No HTML and
        // a plain charset of iso-8859-1 give iso-8859-1; a missing charset falls back to utf-8
        // below.
        if (model.htmlText != null) {
            model.encoding = renderer.getHtmlTextCharset();
        } else {
            model.encoding = renderer.getPlainTextCharset();
        }

        if (model.encoding == null) {
            model.encoding = "utf-8";
        }

        if (model.htmlTextCharset == null) {
            model.htmlTextCharset = "utf-8";
        }

        if (model.plainTextCharset == null) {
            model.plainTextCharset = "utf-8";
        }

        model.attachments = renderer.getAttachments();

        model.to = message.getRecipients(Message.RecipientType.TO);
        model.cc = message.getRecipients(Message.RecipientType.CC);

        model.date = message.getSentDate();
        model.size = message.getSize();

        // Only the first From address is kept; without one, from keeps the model's default.
        Address[] from = message.getFrom();
        if (from != null && from.length != 0) {
            model.from = from[0];
        }

        return model;
    }
}
