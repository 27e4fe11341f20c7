// Stand-in for the EWS Java library's ServiceLocalException.
package microsoft.exchange.webservices.data;

public class ServiceLocalException extends Exception {
	public ServiceLocalException(String message) {
		super(message);
	}

	public ServiceLocalException(String message, Throwable cause) {
		super(message, cause);
	}
}
