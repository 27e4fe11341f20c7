package com.elmelia.mail;

import com.elmelia.ProtocolNames;
import com.elmelia.Timeouts;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;

import java.util.Properties;

import javax.mail.MessagingException;

/**
 * Verifies settings by connecting once and closing again.
 */
public abstract class BasicConnector<T> {
	protected final String protocol;

	public BasicConnector(String protocol) {
		this.protocol = protocol;
	}

	protected abstract T connect(Properties props, String username, String password) throws MessagingException;

	protected abstract void close(T t) throws MessagingException;

	public void verify(ProviderSettings settings, Account account) throws MessagingException {
		Properties props = new Properties();
		props.put(String.format("mail.%s.host", protocol), settings.host);
		props.put(String.format("mail.%s.port", protocol), "" + settings.port);
		if (ProtocolNames.isSmtp(protocol)) {
			props.put("mail.smtp.auth", "true");
		}
		MailProperties.setSecurityMode(props, protocol, settings.ssl ? 1 : 3);
		MailProperties.setTimeouts(props, protocol, Timeouts.longDelay, Timeouts.checkDelay);

		String username = AppUtils.getUsername(account.email, settings);
		String password = settings.password != null ? settings.password : account.password;
		T t = connect(props, username, password);
		close(t);
	}
}
