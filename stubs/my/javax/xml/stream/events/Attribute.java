// Stand-in for my.javax.xml.stream.events.Attribute (repackaged StAX): an attribute of a start tag.
package my.javax.xml.stream.events;

import javax.xml.namespace.QName;

public interface Attribute extends XMLEvent {

	QName getName();

	String getValue();
}
