// Stand-in for the EWS Java library's IServiceResponse.
package microsoft.exchange.webservices.data;

import java.util.Map;

public interface IServiceResponse {
	ServiceResult getResult();

	ServiceError getErrorCode();

	String getErrorMessage();

	Map<String, String> getErrorDetails();
}
