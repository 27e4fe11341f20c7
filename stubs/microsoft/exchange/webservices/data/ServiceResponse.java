// Stand-in for the EWS Java library's ServiceResponse.
package microsoft.exchange.webservices.data;

import java.util.HashMap;
import java.util.Map;

public class ServiceResponse implements IServiceResponse {
	private final ServiceResult result;
	private final ServiceError errorCode;
	private final String errorMessage;
	private final Map<String, String> errorDetails = new HashMap<String, String>();

	ServiceResponse() {
		result = ServiceResult.Success;
		errorCode = ServiceError.NoError;
		errorMessage = null;
	}

	ServiceResponse(ServiceError errorCode, String errorMessage) {
		this.result = ServiceResult.Error;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public ServiceResult getResult() {
		return result;
	}

	@Override
	public ServiceError getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public Map<String, String> getErrorDetails() {
		return errorDetails;
	}
}
