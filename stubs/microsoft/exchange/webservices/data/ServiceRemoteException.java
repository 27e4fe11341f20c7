// Stand-in for the EWS Java library's ServiceRemoteException.
package microsoft.exchange.webservices.data;

public class ServiceRemoteException extends Exception {
	public ServiceRemoteException(String message) {
		super(message);
	}

	public ServiceRemoteException(String message, Throwable cause) {
		super(message, cause);
	}
}
