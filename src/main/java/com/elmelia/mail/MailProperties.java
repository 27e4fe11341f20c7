/*
 * Writes JavaMail session properties under keys of the form mail.<protocol>.<name>. For example,
 * protocol "smtp" with name "timeout" gives mail.smtp.timeout. Callers pass the Properties to fill
 * and the protocol name, and every key is built through buildKey.
 */
package com.elmelia.mail;

import com.elmelia.UnexpectedException;

import java.util.Properties;

public class MailProperties {
    public static void trustAllCertificates(Properties properties, String protocol) {
        String key = buildKey(protocol, "ssl.trust");
        // The wildcard value "*" makes JavaMail accept the certificate of any host for this
        // protocol.
        properties.put(key, "*");
    }

    private static String buildKey(String protocol, String name) {
        return String.format("mail.%s.%s", protocol, name);
    }

    private static void putOption(Properties properties, String protocol, String key, Object value) {
        key = buildKey(protocol, key);
        properties.put(key, value);
    }

    private static void removeOption(Properties properties, String protocol, String key) {
        key = buildKey(protocol, key);
        properties.remove(key);
    }

    /**
     * Mode 1 only turns on ssl.enable and leaves any starttls keys as they were. Mode 2 removes
     * ssl.enable and requires STARTTLS. Mode 3 removes ssl.enable and switches STARTTLS off. Any
     * other value throws UnexpectedException without touching the properties.
     */
    public static void setSecurityMode(Properties properties, String protocol, int securityMode) {
        if (securityMode == 1) {
            putOption(properties, protocol, "ssl.enable", "true");
        } else if (securityMode == 2) {
            removeOption(properties, protocol, "ssl.enable");
            putOption(properties, protocol, "starttls.enable", "true");
            putOption(properties, protocol, "starttls.required", "true");
        } else if (securityMode == 3) {
            removeOption(properties, protocol, "ssl.enable");
            putOption(properties, protocol, "starttls.enable", "false");
            putOption(properties, protocol, "starttls.required", "false");
        } else {
            throw new UnexpectedException(securityMode);
        }
    }

    public static void setTimeouts(Properties properties, String protocol, int connectionTimeout, int timeout) {
        // Values are stored as strings, so 30000 becomes "30000".
        putOption(properties, protocol, "connectiontimeout", connectionTimeout + "");
        putOption(properties, protocol, "timeout", timeout + "");
    }
}
