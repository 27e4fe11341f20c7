package com.sun.mail.pop3;

import com.sun.mail.util.MailLogger;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.Properties;

/**
 * An unauthenticated POP3 connection for probing a server: what it answers to CAPA, then QUIT.
 * Reaches the library's package-private protocol class.
 */
public class Pop3Probe {
	private final Protocol protocol;

	public Pop3Probe(String host, int port, boolean debug, PrintStream out, Properties props, String prefix, boolean isSSL) throws IOException {
		protocol = new Protocol(host, port, new MailLogger(Pop3Probe.class, "DEBUG POP3", debug, out), props, "mail." + prefix, isSSL);
	}

	public Map<String, String> getCapabilities() {
		return protocol.getCapabilities();
	}

	public boolean quit() throws IOException {
		return protocol.quit();
	}
}
