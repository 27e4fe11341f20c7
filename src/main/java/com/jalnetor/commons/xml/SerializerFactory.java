/*
 * Creates XmlSerializer instances for code that looks a factory up by this interface.
 */
package com.jalnetor.commons.xml;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface SerializerFactory {

	XmlSerializer createSerializer() throws XmlPullParserException;
}
