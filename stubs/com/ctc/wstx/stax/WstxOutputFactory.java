// Stand-in for com.ctc.wstx.stax.WstxOutputFactory (the repackaged Woodstox output factory): stream writers of the JDK's StAX implementation.
package com.ctc.wstx.stax;

import java.io.OutputStream;
import java.io.Writer;

import my.javax.xml.stream.XMLOutputFactory;
import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.XMLStreamWriter;

public class WstxOutputFactory extends XMLOutputFactory {
	private final javax.xml.stream.XMLOutputFactory factory = javax.xml.stream.XMLOutputFactory.newFactory();

	@Override
	public XMLStreamWriter createXMLStreamWriter(OutputStream stream) throws XMLStreamException {
		try {
			return new XMLStreamWriter(factory.createXMLStreamWriter(stream, "UTF-8"));
		} catch (javax.xml.stream.XMLStreamException e) {
			throw WstxInputFactory.wrap(e);
		}
	}

	@Override
	public XMLStreamWriter createXMLStreamWriter(OutputStream stream, String encoding) throws XMLStreamException {
		try {
			return new XMLStreamWriter(factory.createXMLStreamWriter(stream, encoding));
		} catch (javax.xml.stream.XMLStreamException e) {
			throw WstxInputFactory.wrap(e);
		}
	}

	@Override
	public XMLStreamWriter createXMLStreamWriter(Writer writer) throws XMLStreamException {
		try {
			return new XMLStreamWriter(factory.createXMLStreamWriter(writer));
		} catch (javax.xml.stream.XMLStreamException e) {
			throw WstxInputFactory.wrap(e);
		}
	}
}
