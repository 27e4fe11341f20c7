// Stand-in for my.javax.xml.stream.XMLInputFactory (repackaged StAX): makes event readers.
package my.javax.xml.stream;

import java.io.InputStream;
import java.io.Reader;

public abstract class XMLInputFactory {

	public static XMLInputFactory newInstance() {
		return new com.ctc.wstx.stax.WstxInputFactory();
	}

	public abstract XMLEventReader createXMLEventReader(InputStream stream) throws XMLStreamException;

	public abstract XMLEventReader createXMLEventReader(Reader reader) throws XMLStreamException;

	public abstract void setProperty(String name, Object value);
}
