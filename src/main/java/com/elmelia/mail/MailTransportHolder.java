package com.elmelia.mail;

import com.elmelia.ProtocolNames;
import com.elmelia.Timeouts;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.ssl.TlsSocketFactory;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.threading.ThreadLocalMap;
import com.jalnetor.commons.utils.ThrowableUtils;

import java.util.Properties;

import javax.mail.MessagingException;

import holders.Holder;

/**
 * Opens a store or transport for one protocol. Connection type 0 tries SSL, then STARTTLS (not after a
 * refused login or certificate); the type that connected is kept in getConnectionType() so the caller
 * can store it.
 */
public abstract class MailTransportHolder<T> {
	protected final String protocol;
	private int connectionType;

	public MailTransportHolder(String protocol) {
		this.protocol = protocol;
	}

	protected abstract void openTransport(Properties properties, String login, String password, Holder<T> sessionHolder) throws MessagingException;

	protected abstract void closeTransport(T transport) throws MessagingException;

	public int getConnectionType() {
		return connectionType;
	}

	private Properties buildProperties(String host, int port, int securityMode, int connectTimeout, int readTimeout, boolean oauth) {
		Properties properties = new Properties();
		properties.put(String.format("mail.%s.host", protocol), host);
		properties.put(String.format("mail.%s.port", protocol), "" + port);
		if (ProtocolNames.isSmtp(protocol)) {
			properties.put("mail.smtp.auth", "true");
		}
		if (oauth) {
			properties.put(String.format("mail.%s.auth.mechanisms", protocol), AppUtils.AUTH_MECHANISMS[0]);
		}
		MailProperties.setSecurityMode(properties, protocol, securityMode);
		// Server certificates are checked against the app key store (CertificateTrustManager).
		properties.put(String.format("mail.%s.ssl.socketFactory.class", protocol), TlsSocketFactory.class.getName());
		properties.put(String.format("mail.%s.ssl.socketFactory.fallback", protocol), "false");
		MailProperties.setTimeouts(properties, protocol, connectTimeout, readTimeout);
		return properties;
	}

	private void open(String host, int port, int type, String login, String password, boolean oauth, int connectTimeout, int readTimeout, Holder<T> holder) throws MessagingException {
		if (type != 0) {
			openTransport(buildProperties(host, port, type, connectTimeout, readTimeout, oauth), login, password, holder);
			connectionType = type;
			return;
		}

		try {
			openTransport(buildProperties(host, port, 1, connectTimeout, readTimeout, oauth), login, password, holder);
			connectionType = 1;
		} catch (MessagingException e) {
			if (e instanceof javax.mail.AuthenticationFailedException || ThrowableUtils.isCertificateError(e)) {
				throw e;
			}
			openTransport(buildProperties(host, port, 2, connectTimeout, readTimeout, oauth), login, password, holder);
			connectionType = 2;
		}
	}

	/**
	 * Tells CertificateTrustManager, on this thread, whose connection the next handshake is.
	 */
	private void setTrustContext(String email, String host) {
		ThreadLocalMap.putValue("email", email);
		ThreadLocalMap.putValue("host", host);
		ThreadLocalMap.putValue("protocol", protocol);
	}

	public void create(ProviderSettings settings, AccountModel account, Holder<T> holder) throws MessagingException {
		String login = AppUtils.getUsername(account.email, settings);
		boolean oauth = settings.isOAuth();
		String password = oauth ? settings.accessToken : settings.password;
		int type = settings.connectionType;
		if (type == 0 && !settings.ssl) {
			type = 3;
		}
		setTrustContext(account.email, settings.host);
		open(settings.host, settings.port, type, login, password, oauth, Timeouts.longDelay, Timeouts.checkDelay, holder);
	}

	/**
	 * Connects with the settings and closes again; a failure is thrown to the caller.
	 */
	public void check(ProviderSettings settings, AccountModel account) throws MessagingException {
		Holder<T> holder = new Holder<T>();
		create(settings, account, holder);
		if (holder.value != null) {
			closeTransport(holder.value);
		}
	}

	/**
	 * Setup probe: server is the email, protocol the user name, login the host, folder the password,
	 * enabled the token flag and timeoutSeconds the security mode.
	 */
	public void connect(ConnectionSettings s, Holder<T> holder) throws MessagingException {
		int type = s.timeoutSeconds;
		if (type == 0 && !s.secure) {
			type = 3;
		}
		setTrustContext(s.server, s.login);
		open(s.login, s.port, type, s.protocol, s.folder, s.enabled, s.connectTimeout, s.readTimeout, holder);
		if (holder.value != null) {
			closeTransport(holder.value);
		}
	}
}
