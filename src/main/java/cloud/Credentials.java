package cloud;

/**
 * accounts.Credentials under the name the OneDrive code imports.
 */
public class Credentials extends accounts.Credentials {
	public Credentials(String login, String password) {
		super(login, password);
	}
}
