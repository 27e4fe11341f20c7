// Stand-in for the EWS Java library's ConnectionNotEstablishedException.
package microsoft.exchange.webservices.data;

public class ConnectionNotEstablishedException extends Exception {
	public ConnectionNotEstablishedException(String message) {
		super(message);
	}
}
