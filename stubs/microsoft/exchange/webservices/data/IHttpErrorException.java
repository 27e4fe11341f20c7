// Stand-in for the EWS Java library's IHttpErrorException.
package microsoft.exchange.webservices.data;

public interface IHttpErrorException {
	int getHttpErrorCode();
}
