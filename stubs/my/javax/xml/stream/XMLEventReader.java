// Stand-in for my.javax.xml.stream.XMLEventReader (repackaged StAX): reads events of the JDK's StAX reader.
package my.javax.xml.stream;

import my.javax.xml.stream.events.XMLEvent;

public interface XMLEventReader {

	boolean hasNext();

	XMLEvent nextEvent() throws XMLStreamException;

	XMLEvent peek() throws XMLStreamException;

	void close() throws XMLStreamException;
}
