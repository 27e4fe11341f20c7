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
 * The local mailbox answers an autodiscover request for its account with the redirect its caller
 * gave it (LocalMailbox.setAutodiscoverRedirect), or with no redirect when none was given.
 */
public class AutodiscoverService extends ExchangeServiceBase implements IAutodiscoverService {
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
		LocalMailbox mailbox = LocalMailbox.get();
		if (!emailAddress.equalsIgnoreCase(mailbox.getEmail())) {
			return new GetUserSettingsResponse(AutodiscoverErrorCode.InvalidUser, String.format("Invalid user: '%s'", emailAddress), null);
		}
		String redirect = mailbox.getAutodiscoverRedirect();
		if (redirect == null) {
			return new GetUserSettingsResponse(AutodiscoverErrorCode.NoError, "No error.", null);
		}
		return new GetUserSettingsResponse(AutodiscoverErrorCode.RedirectUrl, "Redirection URL.", redirect);
	}
}
