package accounts;

/**
 * A signed-in cloud storage account: the user's name and password, or the OAuth tokens the
 * service gave.
 */
public class CloudAccount implements Cloneable {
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

	@Override
	public CloudAccount clone() {
		try {
			return (CloudAccount) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
