// Stand-in for the EWS Java library's GetUserSettingsResponse.
package microsoft.exchange.webservices.data.autodiscover;

public class GetUserSettingsResponse implements IGetUserSettingsResponse {
	private final AutodiscoverErrorCode errorCode;
	private final String errorMessage;
	private final String redirectTarget;

	GetUserSettingsResponse(AutodiscoverErrorCode errorCode, String errorMessage, String redirectTarget) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.redirectTarget = redirectTarget;
	}

	@Override
	public AutodiscoverErrorCode getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String getRedirectTarget() {
		return redirectTarget;
	}
}
