/*
 * Security levels a probe reports; probers here assign SSL, STARTTLS or PLAIN.
 */
package com.elmelia.autoconfig;

public enum ConnectionSecurity {
    ANY_OF_SSL, SSL, STARTTLS, PLAIN
}
