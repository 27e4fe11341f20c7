/*
 * URL paths that WebDavAuthClient appends to the server URL; each starts with a slash because
 * joining is plain concatenation.
 */
package exchange.auth;

public class ExchangePaths {
	public static final String BASE_PATH = "/exchange";
	public static final String LEGACY_AUTH_PATH = "/exchweb/bin/auth/owaauth.dll";
	public static final String OWA_AUTH_PATH = "/owa/auth/owaauth.dll";
	public static final String ISA_LOGON_PATH = "/CookieAuth.dll?logon";
}
