/*
 * A MessagingException subtype that adds no state. Its constructors pass a message, and optionally
 * a chained cause, to the superclass.
 */
package javax.mail;

public class EnvelopeLoadException extends MessagingException {

	private static final long serialVersionUID = 7496091505216193923L;

	public EnvelopeLoadException() {
	}

	public EnvelopeLoadException(String message) {
		super(message);
	}

	public EnvelopeLoadException(String message, Exception next) {
		super(message, next);
	}

}
