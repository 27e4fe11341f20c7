// Stand-in for my.javax.xml.stream.XMLStreamWriter (repackaged StAX): hands on to a JDK StAX stream writer.
package my.javax.xml.stream;

public class XMLStreamWriter {
	private final javax.xml.stream.XMLStreamWriter writer;

	public XMLStreamWriter(javax.xml.stream.XMLStreamWriter writer) {
		this.writer = writer;
	}

	public void writeStartDocument() throws XMLStreamException {
		try {
			writer.writeStartDocument();
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		try {
			writer.writeStartDocument(encoding, version);
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void writeEndDocument() throws XMLStreamException {
		try {
			writer.writeEndDocument();
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void writeStartElement(String localName) throws XMLStreamException {
		try {
			writer.writeStartElement(localName);
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void writeEndElement() throws XMLStreamException {
		try {
			writer.writeEndElement();
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void writeAttribute(String localName, String value) throws XMLStreamException {
		try {
			writer.writeAttribute(localName, value);
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void writeCharacters(String text) throws XMLStreamException {
		try {
			writer.writeCharacters(text);
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void flush() throws XMLStreamException {
		try {
			writer.flush();
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}

	public void close() throws XMLStreamException {
		try {
			writer.close();
		} catch (javax.xml.stream.XMLStreamException e) {
			throw XMLStreamException.of(e);
		}
	}
}
