/*
 * One search hit: its id, score, folder, part identifiers, headers for placeholder messages, and a
 * status filled in after searching.
 */
package com.elmelia.index;

public class SearchResult {
    public String uid;
    public float score;
    public String folder;
    public String senderName;
    public String senderAddress;
    public String recipientName;
    public String recipientAddress;

    public String subject;
    public String[] from;
    public String[] to;
    public String[] cc;

    public MessageStatus status;
}
