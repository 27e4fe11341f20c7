package accounts;

/**
 * A signed-in cloud storage account: the user's name and password, or the OAuth tokens the
 * service gave.
 */
public class CloudAccount {
	public String username;
	public String password;
	public String token;
	public String refreshToken;

	public CloudAccount() {
	}

	public CloudAccount(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
