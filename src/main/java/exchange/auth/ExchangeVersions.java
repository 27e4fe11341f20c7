/*
 * VERSION_2003 selects the legacy auth path and the user-part login name.
 */
package exchange.auth;

public class ExchangeVersions {
	public static final int VERSION_2003 = 2003;
	public static final int VERSION_2007 = 2007;
	public static final int VERSION_2010 = 2010;
}
