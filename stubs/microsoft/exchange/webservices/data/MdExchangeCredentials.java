// Stand-in for the EWS Java library's MdExchangeCredentials (user name and password for the mailbox).
package microsoft.exchange.webservices.data;

public class MdExchangeCredentials implements IExchangeCredentials {
	private final String user;
	private final String password;

	public MdExchangeCredentials(String domain, String user, String password, boolean office365) {
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
