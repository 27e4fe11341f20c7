// Stand-in for my.javax.xml.stream.events.Characters (repackaged StAX): text between tags.
package my.javax.xml.stream.events;

public interface Characters extends XMLEvent {

	String getData();

	boolean isWhiteSpace();
}
