/*
 * Turns a composed Msg into a MimeMessage by filling a MessageBuilderArgs and handing it to
 * MessageBuilder.buildMessage. The sender gets the account's personal name, the bodies are chosen
 * by setText, and the account's automatic Cc and Bcc lists are joined in. Group names in To, Cc
 * and Bcc are then expanded through the injected GroupsService.
 */
package com.elmelia.mail;

import com.elmelia.activity.addressbook.GroupsService;
import com.elmelia.activity.messagecompose.MessageComposeForwardText;
import com.elmelia.diag.Track;
import com.elmelia.models.Msg;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AddressUtils;
import com.elmelia.utils.HtmlUtils;
import com.elmelia.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MessageBuilderHelper {
	private GroupsService _groupsService ;
	
	public MessageBuilderHelper(GroupsService groupsService) {
		_groupsService = groupsService;
	}
	
    /**
     * Automatic Cc and Bcc are joined before groups are expanded, so group names in those
     * preference lists are expanded too.
     */
    public MimeMessage buildMessage(Msg msg) throws AddressException, MessagingException, IOException {
        MessageBuilderArgs args = new MessageBuilderArgs();
        args.from = getFrom(msg);
        args.toText = msg.toText;
        args.ccText = msg.ccText;
        args.bccText = msg.bccText;
        args.subject = msg.subject;
        args.date = msg.date;
        args.attachments = msg.attachments;

        setText(args, msg);

		// Preferences are looked up by the raw sender address from msg, not by the formatted value
		// in args.from.
		AccountPreferences prefs = AccountPreferences.get(msg.from);

		args.ccText = AddressUtils.join(args.ccText, prefs.autoCc);
		args.bccText = AddressUtils.join(args.bccText, prefs.autoBcc);

        args.toText = expandGroups(args.toText);
		args.ccText = expandGroups(args.ccText);
		args.bccText = expandGroups(args.bccText);
		
        
        return MessageBuilder.buildMessage(args);
    }

	/**
	 * Combines the address with the account's personal name, giving the name followed by the
	 * address in angle brackets; if the name cannot be encoded, the bare address is returned.
	 */
	private String getFrom(Msg msg) {
		String email = msg.from;
		AccountPreferences prefs = AccountPreferences.get(email);
		
		try {
			InternetAddress address = new InternetAddress(email, prefs.emailPersonal);
			email = address.toString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
			// just keep email as is
		}

		return email;
	}

	/**
	 * Null passes through as null. Otherwise the text is split on commas without trimming, so "a,
	 * b" yields "a" and " b", and the expanded entries are joined back with commas.
	 */
	private String expandGroups(String to) {
		String result;
		
		if (to == null) {
			result = null;
		}
		else {
			String[] toArr = to.split(",");
			result = StringUtils.join(_groupsService.expandGroups(toArr), ",");			
		}
		
		return result;
	}

    private static void setText(MessageBuilderArgs args, Msg msg) {
        // A non-null preamble marks a forward. Each text is built only if the original had that
        // part, and it keeps the original charset. If the original had neither part, a plain text
        // is built with an empty original.
        boolean isForwarded = msg.preamble != null;

        if (isForwarded) {

            if (msg.originalPlainText != null) {
                args.textPlain = MessageComposeForwardText.preparePlain(msg, msg.text, msg.preamble, msg.originalPlainText);
                args.textPlainCharset = msg.originalPlainCharset;
            }

            if (msg.originalHtmlText != null) {
                // The new text and the preamble are plain, so both are converted to HTML before
                // being merged with the original HTML body.
                args.textHtml = MessageComposeForwardText.prepareHtml(msg, HtmlUtils.plainToHtml(msg.text), HtmlUtils.plainToHtml(msg.preamble), msg.originalHtmlText);
                args.textHtmlCharset = msg.originalHtmlCharset;
            }

            if (args.textPlain == null && args.textHtml == null) {
                args.textPlain = MessageComposeForwardText.preparePlain(msg, msg.text, msg.preamble, "");
            }
        } else {
            args.textPlain = msg.text;
        }

        // Whether the message is forwarded or not, an HTML body is derived from the plain one when
        // none was built; an unforwarded "Hi" thus gets an HTML part from plainToHtml("Hi").
        if (args.textPlain != null && args.textHtml == null) {
            args.textHtml = HtmlUtils.plainToHtml(args.textPlain);
        }
    }
}
