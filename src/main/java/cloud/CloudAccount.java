package cloud;

/**
 * accounts.CloudAccount under the name the OneDrive code imports.
 */
public class CloudAccount extends accounts.CloudAccount {
	public CloudAccount() {
	}

	public CloudAccount(String username, String password) {
		super(username, password);
	}
}
