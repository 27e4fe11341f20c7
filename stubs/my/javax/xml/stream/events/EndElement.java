// Stand-in for my.javax.xml.stream.events.EndElement (repackaged StAX): an end tag.
package my.javax.xml.stream.events;

import javax.xml.namespace.QName;

public interface EndElement extends XMLEvent {

	QName getName();
}
