// Stand-in for the EWS Java library's MoveCopyItemResponse.
package microsoft.exchange.webservices.data;

public class MoveCopyItemResponse extends ServiceResponse implements IMoveCopyItemResponse {
	MoveCopyItemResponse() {
	}

	MoveCopyItemResponse(ServiceError errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
}
