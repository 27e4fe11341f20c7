/*
 * Holds the XML namespace URI that search requests use for their DAV elements.
 */
package com.elmelia.exchange.webdav;

public interface DavNamespace {
	final String DAV_NAMESPACE = "DAV:";
}
