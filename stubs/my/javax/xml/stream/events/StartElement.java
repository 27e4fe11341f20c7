// Stand-in for my.javax.xml.stream.events.StartElement (repackaged StAX): a start tag with its attributes.
package my.javax.xml.stream.events;

import java.util.Iterator;

import javax.xml.namespace.QName;

public interface StartElement extends XMLEvent {

	QName getName();

	Iterator<Attribute> getAttributes();

	Attribute getAttributeByName(QName name);
}
