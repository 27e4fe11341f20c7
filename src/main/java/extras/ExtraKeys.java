/*
 * Shared string key names. Each key's value is the constant name in camel case, and code that
 * writes a key and code that reads it must use the same value. Because the interface extends
 * BaseConstants, anything implementing it sees both sets of constants.
 */
package extras;

import com.jalnetor.commons.BaseConstants;

public interface ExtraKeys extends BaseConstants {

	public static final String TERMINATE = "Terminate";

	public static final String REDIRECT_INTENT = "RedirectIntent";

	public static final String EDIT_EMAIL = "EditEmail";

	public static final String YAHOO_EMAIL = "YahooEmail";

	public static final String URL = "Url";

	public static final String URL_CONTENT = "UrlContent";

	public static final String REDIRECT_URL = "RedirectUrl";

	public static final String COOKIE = "Cookie";

	public static final String ERROR = "Error";

	public static final String DETAILS = "Details";

	public static final String PROTOCOL = "Protocol";

	public static final String DOMAIN = "Domain";

	public static final String TITLE = "Title";

	public static final String RES_ID = "ResId";

	public static final String MODE = "Mode";

	public static final String RELEASE_NOTES_RES_ID = "ReleaseNotesResId";

	public static final String EULA_RES_ID = "EulaResId";

	public static final String EULA_VERSION = "EulaVersion";

}
