/*
 * Supplies the XmlSerializer that Android's Xml.newSerializer() creates, a new one on each call.
 */
package com.jalnetor.commons.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

public class AndroidSerializerFactory implements SerializerFactory {

	@Override
	public XmlSerializer createSerializer() {
		return Xml.newSerializer();
	}
}
