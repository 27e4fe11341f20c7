package com.elmelia.autoconfig;

/**
 * Socket types parsed from provider XML text "SSL", "STARTTLS" and "plain".
 */
public enum SocketType {
    SSL, STARTTLS, PLAIN
}
