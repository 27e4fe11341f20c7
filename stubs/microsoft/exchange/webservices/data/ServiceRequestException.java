// Stand-in for the EWS Java library's ServiceRequestException.
package microsoft.exchange.webservices.data;

public class ServiceRequestException extends ServiceRemoteException {
	public ServiceRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
