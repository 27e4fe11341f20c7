// Stand-in for the EWS Java library's IServiceResponseException.
package microsoft.exchange.webservices.data;

public interface IServiceResponseException {
	ServiceError getErrorCode();

	IServiceResponse getResponse();
}
