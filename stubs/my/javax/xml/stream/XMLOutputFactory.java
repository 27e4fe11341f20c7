// Stand-in for my.javax.xml.stream.XMLOutputFactory (repackaged StAX): makes stream writers.
package my.javax.xml.stream;

import java.io.OutputStream;
import java.io.Writer;

public abstract class XMLOutputFactory {

	public static XMLOutputFactory newInstance() {
		return new com.ctc.wstx.stax.WstxOutputFactory();
	}

	public abstract XMLStreamWriter createXMLStreamWriter(OutputStream stream) throws XMLStreamException;

	public abstract XMLStreamWriter createXMLStreamWriter(OutputStream stream, String encoding) throws XMLStreamException;

	public abstract XMLStreamWriter createXMLStreamWriter(Writer writer) throws XMLStreamException;
}
