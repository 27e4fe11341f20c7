// Stand-in for the EWS Java library's ServiceResponseException.
package microsoft.exchange.webservices.data;

public class ServiceResponseException extends ServiceRemoteException implements IServiceResponseException {
	private final ServiceResponse response;

	public ServiceResponseException(ServiceResponse response) {
		super(response.getErrorMessage());
		this.response = response;
	}

	ServiceResponseException(ServiceError errorCode, String message) {
		this(new ServiceResponse(errorCode, message));
	}

	@Override
	public ServiceError getErrorCode() {
		return response.getErrorCode();
	}

	@Override
	public ServiceResponse getResponse() {
		return response;
	}
}
