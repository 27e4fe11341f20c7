// Stand-in for the EWS Java library's IAutodiscoverService.
package microsoft.exchange.webservices.data.autodiscover;

import java.net.URI;
import microsoft.exchange.webservices.data.IExchangeServiceBase;
import microsoft.exchange.webservices.data.UserSettingName;

public interface IAutodiscoverService extends IExchangeServiceBase {
	void setUrl(URI url);

	IGetUserSettingsResponse getUserSettings(String emailAddress, UserSettingName... settings) throws Exception;
}
