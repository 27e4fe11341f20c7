/*
 * Mutable connection settings for an Exchange account, filled by AccountSettingsFactory and then
 * copied and rewritten by WebDavAuthClient; the login name and trimmed path are derived from the
 * public fields.
 */
package exchange.auth;

import com.elmelia.exchange.webdav.UrlUtils;

public class AccountSettings implements Cloneable {
	public boolean ssl;
	public String host;
	public String path;
	public int port;
	public String email;
	public String username;
	public String password;
	public int timeoutSeconds = 10;
	public int exchangeVersion;

	public boolean behindIsa;
	public String authPath;

	/**
	 * Cache for getEncodedPath; once set, later changes to path are not reflected in it.
	 */
	private String encodedPath;

	public String getLoginName() {
		if (exchangeVersion == ExchangeVersions.VERSION_2003) {
			return getUserPart();
		}
		return getEmail();
	}

	/**
	 * Splits email at '@' and requires exactly two parts, so "a@b@c" throws, and so does "a@"
	 * because split drops the trailing empty part.
	 */
	public String getUserPart() {
		if (email == null) {
			return null;
		}
		String[] chunks = email.split("@");
		if (chunks.length != 2) {
			throw new RuntimeException();
		}
		return chunks[0];
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String getEmail() {
		return email;
	}

	public String getEncodedPath() {
		if (encodedPath == null) {
			encodedPath = UrlUtils.trimSlashes(path);
		}
		return encodedPath;
	}

	public AccountSettings copy() {
		AccountSettings clone = (AccountSettings) clone();
		return clone;
	}
}
