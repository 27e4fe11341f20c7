/*
 * Base class for pull-parsing an XML document. processDocument walks the parser's events and calls
 * an empty hook for each kind of event, and subclasses override these hooks to collect data.
 * getAttributes is a helper that hooks can call while the parser is on a start tag.
 */
package com.elmelia;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPullReader {
	public void processDocument(XmlPullParser parser) throws IOException, XmlPullParserException {

		int eventType = parser.getEventType();
		// A do-while loop, so the current event is handled before the parser advances. The loop
		// stops as soon as next returns END_DOCUMENT, so processEndDocument runs only when the
		// parser is already at the end on entry.
		do {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				processStartDocument(parser);
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				processEndDocument(parser);
			} else if (eventType == XmlPullParser.START_TAG) {
				processStartElement(parser);
			} else if (eventType == XmlPullParser.END_TAG) {
				processEndElement(parser);
			} else if (eventType == XmlPullParser.TEXT) {
				processText(parser);
			}
			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);
	}

	protected void processStartDocument(XmlPullParser parser) {
	}
	
	protected void processEndDocument(XmlPullParser parser) {		
	}

	protected void processStartElement(XmlPullParser parser) {		
	}

	protected void processEndElement(XmlPullParser parser) {		
	}

	protected void processText(XmlPullParser parser) {
	}


    /**
     * Copies every attribute of the current tag into a map keyed by name, and a repeated name
     * keeps the last value. When the parser is not on a start tag it reports a count of -1, so the
     * map stays empty.
     */
    protected HashMap<String, String> getAttributes(XmlPullParser parser) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        int count = parser.getAttributeCount();
        for( int it = 0; it < count; ++it ) {
            String name = parser.getAttributeName(it);
            String value = parser.getAttributeValue(it);
            attributes.put(name, value);
        }

        return attributes;
    }
}
