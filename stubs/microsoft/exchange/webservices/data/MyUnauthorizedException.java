// Stand-in for the EWS Java library's MyUnauthorizedException (autodiscover refused the credentials).
package microsoft.exchange.webservices.data;

public class MyUnauthorizedException extends Exception {
	public MyUnauthorizedException(String message) {
		super(message);
	}
}
