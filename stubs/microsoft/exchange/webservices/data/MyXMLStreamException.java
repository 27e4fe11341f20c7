// Stand-in for the EWS Java library's MyXMLStreamException.
package microsoft.exchange.webservices.data;

import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.events.XMLEvent;

/**
 * A response parse failure with the XML events read before it.
 */
public class MyXMLStreamException extends XMLStreamException {
	/** The events read before the failing one, oldest first. */
	public final XMLEvent[] prevEvents;
	/** The event being read when parsing failed, or null. */
	public final XMLEvent presentEvent;

	public MyXMLStreamException(String message, XMLEvent[] prevEvents, XMLEvent presentEvent) {
		super(message);
		this.prevEvents = prevEvents;
		this.presentEvent = presentEvent;
	}
}
