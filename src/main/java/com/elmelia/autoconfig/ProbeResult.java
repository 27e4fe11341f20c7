/*
 * One reachable server endpoint and the security level a prober found for it.
 */
package com.elmelia.autoconfig;

public class ProbeResult {
    public ConnectionSecurity security;
    public String host;
    public int port;
}
