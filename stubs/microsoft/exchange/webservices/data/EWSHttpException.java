// Stand-in for the EWS Java library's EWSHttpException.
package microsoft.exchange.webservices.data;

public class EWSHttpException extends Exception {
	public EWSHttpException(String message) {
		super(message);
	}
}
