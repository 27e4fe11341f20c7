/*
 * Key names for an account's server settings: protocol, host, port and SSL, Exchange options,
 * credentials, connection type, discovery, and access and refresh tokens with expiry. Fields of an
 * interface are implicitly public static final, so these are shared constants. ALL_KEYS passes all
 * 22 keys to AndroidUtils.arrayOf in declaration order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface AccountServerFields {
	String		ID					= "id";
	String		PROTOCOL			= "protocol";
	String		HOST				= "host";
	String		PORT				= "port";
	String		SSL					= "ssl";
	String		EXCHANGE_VERSION	= "exchangeVersion";
	String		BEHIND_ISA			= "behindISA";
	String		LOGIN_BY_EMAIL		= "loginByEmail";
	String		KEEP_ALIVE			= "keepAlive";

	String		USERNAME			= "username";
	String		PASSWORD			= "password";

	String		CONNECTION_TYPE		= "connectionType";
	String		IS_OFFICE_365		= "isOffice365";

	String		AUTO_DISCOVER		= "autoDiscover";
	String		DISCOVERED_HOST		= "discoveredHost";
	String		ACCOUNT_ID			= "accountId";

	String		POP3_BEFORE_SMTP = "pop3beforeSmtp";

	String		IS_AUTH_TOKEN	= "isAuthToken";

	String		ACCESS_TOKEN	= "accessToken";
	String		REFRESH_TOKEN	= "refreshToken";
	String		EXPIRY			= "expiry";

	String		OAUTH_PROVIDER_ID	= "oauthProviderId";

	String[ ]	ALL_KEYS			= AndroidUtils.arrayOf( ID, PROTOCOL, HOST, PORT, SSL, EXCHANGE_VERSION, BEHIND_ISA,
			LOGIN_BY_EMAIL, KEEP_ALIVE, USERNAME, PASSWORD, CONNECTION_TYPE, IS_OFFICE_365, AUTO_DISCOVER,
			DISCOVERED_HOST, ACCOUNT_ID, POP3_BEFORE_SMTP, IS_AUTH_TOKEN, ACCESS_TOKEN, REFRESH_TOKEN, EXPIRY,
			OAUTH_PROVIDER_ID );
}
