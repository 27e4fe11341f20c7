// Stand-in for my.apache.http.auth.NTCredentials: the served org.apache.http.auth.NTCredentials under this name.
package my.apache.http.auth;

public class NTCredentials extends org.apache.http.auth.NTCredentials {

	public NTCredentials(String userName, String password, String workstation, String domain) {
		super(userName, password, workstation, domain);
	}
}
