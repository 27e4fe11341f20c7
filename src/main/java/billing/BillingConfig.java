package billing;

/**
 * Settings the app gives the billing and licensing code at startup.
 */
public class BillingConfig {
	public static class LicenseKeys {
		/**
		 * The licensing public key (Base64 X.509) license answers are verified with.
		 */
		public static String publicKey;
	}

	public static DatabaseProvider databaseProvider;
}
