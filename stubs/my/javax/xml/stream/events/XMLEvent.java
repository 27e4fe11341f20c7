// Stand-in for my.javax.xml.stream.events.XMLEvent (repackaged StAX): an event of the JDK's StAX reader.
package my.javax.xml.stream.events;

import java.io.Writer;

import javax.xml.stream.XMLStreamConstants;

import my.javax.xml.stream.XMLStreamException;

public interface XMLEvent extends XMLStreamConstants {

	int getEventType();

	boolean isStartElement();

	boolean isEndElement();

	boolean isCharacters();

	StartElement asStartElement();

	EndElement asEndElement();

	Characters asCharacters();

	void writeAsEncodedUnicode(Writer writer) throws XMLStreamException;
}
