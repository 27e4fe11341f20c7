package com.elmelia.index;

/**
 * One message as the search index stores it: searchable text and where its partial content is.
 */
public class IndexDocument {
    public String email;
    public String uid;
    public String text;
    public String subject;
    public String[] from;
    public String[] to;
    public String[] cc;
    public String plainContentId;
    public String plainCharset;
    public String htmlContentId;
    public String htmlCharset;
}
