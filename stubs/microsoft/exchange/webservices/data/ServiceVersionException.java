// Stand-in for the EWS Java library's ServiceVersionException.
package microsoft.exchange.webservices.data;

public class ServiceVersionException extends ServiceLocalException {
	public ServiceVersionException(String message) {
		super(message);
	}
}
