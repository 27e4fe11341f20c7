package app.errors;

public class ErrorMessages {

	/**
	 * Returns the message of the exception.
	 */
	public static String messageOf(Exception e) {
		// Can be null when the exception was built without a message.
		return e.getMessage();
	}
}
