// Stand-in for the EWS Java library's AutodiscoverService, answered by the local mailbox.
package microsoft.exchange.webservices.data.autodiscover;

import java.net.URI;

import microsoft.exchange.webservices.data.ExchangeServiceBase;
import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.LocalMailbox;
import microsoft.exchange.webservices.data.MyUnauthorizedException;
import microsoft.exchange.webservices.data.TraceFlags;
import microsoft.exchange.webservices.data.UserSettingName;

/**
 * The local mailbox answers the first autodiscover request with a redirect to its autodiscover
 * host.
 */
public class AutodiscoverService extends ExchangeServiceBase implements IAutodiscoverService {
	public static final String REDIRECT_TARGET = "https://autodiscover-s.outlook.com/autodiscover/autodiscover.svc";

	private URI url;

	public AutodiscoverService(ExchangeVersion requestedServerVersion) {
		super(requestedServerVersion);
	}

	@Override
	public void setUrl(URI url) {
		this.url = url;
	}

	/**
	 * Refused credentials throw; an address other than the mailbox's is an invalid user.
	 */
	@Override
	public GetUserSettingsResponse getUserSettings(String emailAddress, UserSettingName... settings) throws MyUnauthorizedException, java.io.IOException {
		trace(TraceFlags.AutodiscoverRequest, "GetUserSettings " + url + " " + emailAddress);
		LocalMailbox.reach(url);
		if (!isAuthorized()) {
			throw new MyUnauthorizedException("The remote server returned an error: (401)Unauthorized");
		}
		if (!LocalMailbox.get().getEmail().equalsIgnoreCase(emailAddress)) {
			return new GetUserSettingsResponse(AutodiscoverErrorCode.InvalidUser, String.format("Invalid user: '%s'", emailAddress), null);
		}
		return new GetUserSettingsResponse(AutodiscoverErrorCode.RedirectUrl, "Redirection URL.", REDIRECT_TARGET);
	}
}
