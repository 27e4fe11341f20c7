/*
 * Property names used in Exchange WebDAV requests and replies, each a namespace prefix or URI
 * joined with a local name. Single names are used directly by the request helpers to select,
 * filter, sort or read values. The arrays group names into ready-made property lists. Fields of an
 * interface are implicitly public and static, so each array is one shared instance whose elements
 * can still be reassigned.
 */
package com.elmelia.exchange.webdav;

public interface DavProperties {
	final String OUTLOOK_MESSAGE_CLASS = "http://schemas.microsoft.com/exchange/outlookmessageclass";
	/**
	 * Two content-type names are kept: this one from the DAV: namespace and the next from the mail
	 * header schema.
	 */
	final String DAV_CONTENT_TYPE = "DAV:getcontenttype";
	final String MAIL_CONTENT_TYPE = "urn:schemas:mailheader:content-type";
	final String DAV_HREF = "DAV:href";

	final String EXCHANGE_MID = "http://schemas.microsoft.com/exchange/mid";

	final String EXCHANGE_PERMANENT_URL = "http://schemas.microsoft.com/exchange/permanenturl";

	/**
	 * Matched against caller-supplied values when WebDavCommands builds its OR filter for
	 * searchWithFilter.
	 */
	final String REPL_UID = "http://schemas.microsoft.com/repl/repl-uid";

	/**
	 * Matched with a LIKE condition by searchBySubject.
	 */
	final String HTTPMAIL_SUBJECT = "urn:schemas:httpmail:subject";

	/**
	 * Sort key for the single-row lookups: getItemAt orders by it descending and getPreviousItem
	 * ascending.
	 */
	final String DAV_CREATION_DATE = "DAV:creationdate";

	final String DAV_CONTENT_LENGTH = "DAV:getcontentlength";

	final String HTTPMAIL_HAS_ATTACHMENT = "urn:schemas:httpmail:hasattachment";

	final String HTTPMAIL_DATE = "urn:schemas:httpmail:date";

	final String HTTPMAIL_TO = "urn:schemas:httpmail:to";
	final String HTTPMAIL_CC = "urn:schemas:httpmail:cc";
	final String HTTPMAIL_BCC = "urn:schemas:httpmail:bcc";

	final String HTTPMAIL_FROM = "urn:schemas:httpmail:from";
	final String HTTPMAIL_REPLY_TO = "urn:schemas:httpmail:reply-to";

	final String HTTPMAIL_TEXT_DESCRIPTION = "urn:schemas:httpmail:textdescription";
	final String HTTPMAIL_HTML_DESCRIPTION = "urn:schemas:httpmail:htmldescription";

	final String HTTPMAIL_READ = "urn:schemas:httpmail:read";

	final String DAV_ID = "DAV:id";

	/**
	 * getMessageIds fetches only this property and skips items whose value is empty.
	 */
	final String MAIL_MESSAGE_ID = "urn:schemas:mailheader:message-id";

	final String MAIL_IN_REPLY_TO = "urn:schemas:mailheader:in-reply-to";
	final String MAIL_REFERENCES = "urn:schemas:mailheader:references";

	final String HTTPMAIL_PRIORITY = "urn:schemas:httpmail:priority";

	// properties
	final String[] ALL_PROPERTIES = { DavProperties.REPL_UID, DavProperties.DAV_HREF, DavProperties.HTTPMAIL_SUBJECT,
			DavProperties.HTTPMAIL_FROM, DavProperties.HTTPMAIL_TO, DavProperties.HTTPMAIL_CC,
			DavProperties.HTTPMAIL_BCC, DavProperties.HTTPMAIL_REPLY_TO, DavProperties.DAV_CREATION_DATE,
			DavProperties.HTTPMAIL_HAS_ATTACHMENT, DavProperties.HTTPMAIL_READ, DavProperties.DAV_CONTENT_LENGTH,
			DavProperties.MAIL_MESSAGE_ID, DavProperties.MAIL_IN_REPLY_TO, DavProperties.MAIL_REFERENCES,
			DavProperties.HTTPMAIL_PRIORITY, DavProperties.OUTLOOK_MESSAGE_CLASS };

	/**
	 * Compared with ALL_PROPERTIES, this list adds the text and HTML descriptions and leaves out
	 * reply-to, message-id, in-reply-to, references, priority and the Outlook message class.
	 */
	final String[] LIST_PROPERTIES = { DavProperties.REPL_UID, DavProperties.DAV_HREF, DavProperties.HTTPMAIL_SUBJECT,
			DavProperties.HTTPMAIL_FROM, DavProperties.HTTPMAIL_TO, DavProperties.HTTPMAIL_CC,
			DavProperties.HTTPMAIL_BCC, DavProperties.DAV_CREATION_DATE, DavProperties.HTTPMAIL_HAS_ATTACHMENT,
			DavProperties.HTTPMAIL_READ, DavProperties.DAV_CONTENT_LENGTH, DavProperties.HTTPMAIL_TEXT_DESCRIPTION,
			DavProperties.HTTPMAIL_HTML_DESCRIPTION };

	/**
	 * Minimal set: the item's href plus its plain-text description.
	 */
	final String[] PREVIEW_PROPERTIES = { DavProperties.DAV_HREF, DavProperties.HTTPMAIL_TEXT_DESCRIPTION };

	/**
	 * Pairs each href with its Outlook message class; the trailing comma adds no element.
	 */
	final String[] CLASS_PROPERTIES = { DavProperties.DAV_HREF, DavProperties.OUTLOOK_MESSAGE_CLASS, };
}
