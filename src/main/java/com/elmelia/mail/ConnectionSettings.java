/*
 * Plain mutable holder of one mail server connection's parameters; the two timeouts default to
 * values from Timeouts.
 */
package com.elmelia.mail;

import com.elmelia.Timeouts;

public class ConnectionSettings {
    public String protocol;
    public String server;
    public int port;
    public boolean secure;
    public int timeoutSeconds;
    public String login;
    public String folder;
    public boolean enabled;

	public int connectTimeout = Timeouts.longDelay;
	public int readTimeout = Timeouts.checkDelay;
}
