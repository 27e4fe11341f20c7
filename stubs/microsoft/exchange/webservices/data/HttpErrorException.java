// Stand-in for the EWS Java library's HttpErrorException.
package microsoft.exchange.webservices.data;

public class HttpErrorException extends Exception implements IHttpErrorException {
	private final int httpErrorCode;

	public HttpErrorException(String message, int httpErrorCode) {
		super(message);
		this.httpErrorCode = httpErrorCode;
	}

	@Override
	public int getHttpErrorCode() {
		return httpErrorCode;
	}
}
