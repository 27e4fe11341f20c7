/*
 * Holds one mail message's display data in public fields, with methods that turn its javax.mail
 * addresses and date into display strings. Address lists are joined with "; " between entries, and
 * a null list gives an empty string. A missing date gives "n/a".
 */
package com.elmelia;

import com.elmelia.diag.GcTracker;
import com.elmelia.models.Attachment;
import com.elmelia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class MessageViewModel {
    public String encoding;
    public String subject;
    public Address to[];
    public Address cc[];
    public Address from;

    public Date date;
    public String htmlText;
    public String plainText;

    public String htmlTextCharset;
    public String plainTextCharset;

    public String ccText;
    public String bccText;
    public String toText;
    public int size;

    /**
     * Starts as an empty list, so callers can add attachments without a null check.
     */
    public ArrayList<Attachment> attachments = new ArrayList<Attachment>();

    public MessageViewModel() {
        GcTracker.onCtor(this);
    }

    public String getToText() {
        return joinAddresses(to);
    }

    public String getCcText() {
        return joinAddresses(cc);
    }

    public String getDateText() {
        String s;

        if (date != null) {
            s = DateUtils.toString(date);
        } else {
            s = "n/a";
        }

        return s;
    }

    public String getFromText() {
        return toString(from);
    }

    /**
     * For example, addresses a and b give "a; b". A null entry inside the array appends the text
     * "null", because toString returns null for it.
     */
    private String joinAddresses(Address addresses[]) {
        String s = "";

        if (addresses != null) {
            for (Address a : addresses) {
                // The separator goes only before entries after the first, so the result has no
                // leading or trailing "; ".
                if (s.length() != 0) {
                    s += "; ";
                }

                s += toString(a);
            }
        }

        return s;
    }

    private String toString(Address address) {
        // The cast requires every non-null address to be an InternetAddress, or it throws
        // ClassCastException. toUnicodeString keeps non-ASCII display names readable.
        return address == null ? null : ((InternetAddress) address).toUnicodeString();
    }
}
