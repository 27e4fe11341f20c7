// Stand-in for the exjello WebDAV mail provider's PropFindBody.
package org.exjello.mail.methods;

import java.util.ArrayList;
import java.util.List;

/**
 * The XML body of a PROPFIND or BPROPFIND request.
 */
public class PropFindBody {
	private final List<String> properties = new ArrayList<String>();
	private final List<String> hrefs = new ArrayList<String>();

	/**
	 * Asks for a property by its full name, such as "DAV:id" or "urn:schemas:httpmail:subject".
	 */
	public void a(String property) {
		properties.add(property);
	}

	/**
	 * Adds an item the request is for (the target of a BPROPFIND).
	 */
	public void b(String href) {
		hrefs.add(href);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<D:propfind xmlns:D=\"DAV:\">\n");
		if (!hrefs.isEmpty()) {
			sb.append("<D:target>\n");
			for (String href : hrefs) {
				sb.append("<D:href>").append(escape(href)).append("</D:href>\n");
			}
			sb.append("</D:target>\n");
		}
		sb.append("<D:prop>\n");
		for (int i = 0; i < properties.size(); i++) {
			String property = properties.get(i);
			// The name is split after its namespace: "urn:schemas:httpmail:" and "subject".
			int split = Math.max(property.lastIndexOf(':'), Math.max(property.lastIndexOf('/'), property.lastIndexOf('#'))) + 1;
			sb.append(String.format("<p%s:%s xmlns:p%s=\"%s\"/>\n", i, property.substring(split), i, escape(property.substring(0, split))));
		}
		sb.append("</D:prop>\n");
		sb.append("</D:propfind>\n");
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
