/*
 * Sends an email address to the right account-editing screen. The value returned by
 * MailUtils.encodeText chooses the branch: WebDAV, EWS (Office 365 or plain EWS, decided by the
 * incoming provider settings), or otherwise the IMAP/POP3 path. On that last path, OAuth token
 * settings go to an OAuth facade instead of a manual screen.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.os.Bundle;

import com.elmelia.ProtocolNames;
import com.elmelia.mail.MailUtils;
import com.elmelia.oauth.OAuthFacadeRegistry;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;

public class AccountSetupLauncher {
	public static void startSetupActivity(Activity activity, String email) {
		String provider = MailUtils.encodeText(email);
		if (ProtocolNames.PROTOCOL_WEBDAV.equals(provider)) {
			AccountManualSetupWebDavActivity.startEdit(activity, email);
		} else if (ProtocolNames.PROTOCOL_EWS.equals(provider)) {
			if (AppUtils.getProviderSettings2(email).incoming.isOffice365) {
				AccountManualSetupOffice365Activity.startEdit(activity, email);
			} else {
				AccountManualSetupEwsActivity.startNewAccount(activity, email);
			}
		} else {
			ProviderPair pair = AppUtils.getProviderSettings2(email);

			ProviderSettings p = pair.incoming;
			// Only settings that use an auth token and also report isOAuth reach the facade. Other
			// token settings, and all settings without a token, open the IMAP/POP3 edit screen.
			if (p.isAuthToken) {
				if (p.isOAuth()) {
					Bundle b = new Bundle();
					b.putInt("OAuthProviderId", p.oauthProviderId);
					b.putString("EditEmail", email);

					// Every OAuth bundle carries OAuthProviderId and EditEmail; YahooEmail is
					// added only for Yahoo hosts.
					if (AppUtils.isYahooHost(p.host)) {
						b.putString("YahooEmail", email);
					}
					int id = 2;
					OAuthFacadeRegistry.getFacade(id).authorize(activity, b, 43);
				} else {
					AccountManualSetupImapPop3Activity.startEdit(activity, email);
				}
			} else {
				AccountManualSetupImapPop3Activity.startEdit(activity, email);
			}
		}
	}
}
