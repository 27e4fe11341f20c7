// Stand-in for my.javax.xml.stream.XMLStreamException (repackaged StAX): the JDK's StAX exception under this name.
package my.javax.xml.stream;

public class XMLStreamException extends javax.xml.stream.XMLStreamException {

	public XMLStreamException() {
	}

	public XMLStreamException(String msg) {
		super(msg);
	}

	public XMLStreamException(Throwable th) {
		super(th);
	}

	public XMLStreamException(String msg, Throwable th) {
		super(msg, th);
	}

	static XMLStreamException of(javax.xml.stream.XMLStreamException e) {
		if (e instanceof XMLStreamException) {
			return (XMLStreamException) e;
		}
		XMLStreamException result = new XMLStreamException(e.getMessage());
		result.initCause(e);
		return result;
	}
}
