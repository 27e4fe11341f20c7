// Stand-in for com.ctc.wstx.stax.WstxInputFactory (the repackaged Woodstox input factory): event readers of the JDK's StAX implementation, with their events in the my.javax.xml.stream types.
package com.ctc.wstx.stax;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import my.javax.xml.stream.XMLEventReader;
import my.javax.xml.stream.XMLInputFactory;
import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.events.Attribute;
import my.javax.xml.stream.events.Characters;
import my.javax.xml.stream.events.EndElement;
import my.javax.xml.stream.events.StartElement;
import my.javax.xml.stream.events.XMLEvent;

public class WstxInputFactory extends XMLInputFactory {
	private final javax.xml.stream.XMLInputFactory factory = javax.xml.stream.XMLInputFactory.newFactory();

	@Override
	public void setProperty(String name, Object value) {
		if (factory.isPropertySupported(name)) {
			factory.setProperty(name, value);
		}
	}

	@Override
	public XMLEventReader createXMLEventReader(InputStream stream) throws XMLStreamException {
		try {
			return new Reader2(factory.createXMLEventReader(stream));
		} catch (javax.xml.stream.XMLStreamException e) {
			throw wrap(e);
		}
	}

	@Override
	public XMLEventReader createXMLEventReader(Reader reader) throws XMLStreamException {
		try {
			return new Reader2(factory.createXMLEventReader(reader));
		} catch (javax.xml.stream.XMLStreamException e) {
			throw wrap(e);
		}
	}

	static XMLStreamException wrap(javax.xml.stream.XMLStreamException e) {
		if (e instanceof XMLStreamException) {
			return (XMLStreamException) e;
		}
		XMLStreamException result = new XMLStreamException(e.getMessage());
		result.initCause(e);
		return result;
	}

	private static class Reader2 implements XMLEventReader {
		private final javax.xml.stream.XMLEventReader reader;

		Reader2(javax.xml.stream.XMLEventReader reader) {
			this.reader = reader;
		}

		@Override
		public boolean hasNext() {
			return reader.hasNext();
		}

		@Override
		public XMLEvent nextEvent() throws XMLStreamException {
			try {
				return event(reader.nextEvent());
			} catch (javax.xml.stream.XMLStreamException e) {
				throw wrap(e);
			}
		}

		@Override
		public XMLEvent peek() throws XMLStreamException {
			try {
				return event(reader.peek());
			} catch (javax.xml.stream.XMLStreamException e) {
				throw wrap(e);
			}
		}

		@Override
		public void close() throws XMLStreamException {
			try {
				reader.close();
			} catch (javax.xml.stream.XMLStreamException e) {
				throw wrap(e);
			}
		}
	}

	static XMLEvent event(javax.xml.stream.events.XMLEvent e) {
		if (e == null) {
			return null;
		}
		if (e.isStartElement()) {
			return new Start(e.asStartElement());
		}
		if (e.isEndElement()) {
			return new End(e.asEndElement());
		}
		if (e.isCharacters()) {
			return new Chars(e.asCharacters());
		}
		if (e.isAttribute()) {
			return new Attr((javax.xml.stream.events.Attribute) e);
		}
		return new Event(e);
	}

	private static class Event implements XMLEvent {
		final javax.xml.stream.events.XMLEvent event;

		Event(javax.xml.stream.events.XMLEvent event) {
			this.event = event;
		}

		@Override
		public int getEventType() {
			return event.getEventType();
		}

		@Override
		public boolean isStartElement() {
			return event.isStartElement();
		}

		@Override
		public boolean isEndElement() {
			return event.isEndElement();
		}

		@Override
		public boolean isCharacters() {
			return event.isCharacters();
		}

		@Override
		public StartElement asStartElement() {
			return (StartElement) this;
		}

		@Override
		public EndElement asEndElement() {
			return (EndElement) this;
		}

		@Override
		public Characters asCharacters() {
			return (Characters) this;
		}

		@Override
		public void writeAsEncodedUnicode(Writer writer) throws XMLStreamException {
			try {
				event.writeAsEncodedUnicode(writer);
			} catch (javax.xml.stream.XMLStreamException e) {
				throw wrap(e);
			}
		}

		@Override
		public String toString() {
			return event.toString();
		}
	}

	private static class Start extends Event implements StartElement {
		private final javax.xml.stream.events.StartElement start;

		Start(javax.xml.stream.events.StartElement start) {
			super(start);
			this.start = start;
		}

		@Override
		public QName getName() {
			return start.getName();
		}

		@Override
		public Iterator<Attribute> getAttributes() {
			List<Attribute> list = new ArrayList<Attribute>();
			Iterator<?> it = start.getAttributes();
			while (it.hasNext()) {
				list.add(new Attr((javax.xml.stream.events.Attribute) it.next()));
			}
			return list.iterator();
		}

		@Override
		public Attribute getAttributeByName(QName name) {
			javax.xml.stream.events.Attribute a = start.getAttributeByName(name);
			return a == null ? null : new Attr(a);
		}
	}

	private static class End extends Event implements EndElement {
		private final javax.xml.stream.events.EndElement end;

		End(javax.xml.stream.events.EndElement end) {
			super(end);
			this.end = end;
		}

		@Override
		public QName getName() {
			return end.getName();
		}
	}

	private static class Chars extends Event implements Characters {
		private final javax.xml.stream.events.Characters chars;

		Chars(javax.xml.stream.events.Characters chars) {
			super(chars);
			this.chars = chars;
		}

		@Override
		public String getData() {
			return chars.getData();
		}

		@Override
		public boolean isWhiteSpace() {
			return chars.isWhiteSpace();
		}
	}

	private static class Attr extends Event implements Attribute {
		private final javax.xml.stream.events.Attribute attr;

		Attr(javax.xml.stream.events.Attribute attr) {
			super(attr);
			this.attr = attr;
		}

		@Override
		public QName getName() {
			return attr.getName();
		}

		@Override
		public String getValue() {
			return attr.getValue();
		}
	}
}
