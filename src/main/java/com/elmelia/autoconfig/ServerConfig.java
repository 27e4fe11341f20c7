package com.elmelia.autoconfig;

/**
 * Connection settings for one server; DiscoveryState keeps one of these as its config.
 */
public class ServerConfig {
    public String hostname;
    public int port;
    public ConnectionSecurity socketType;
    public String authentication;
    public String userName;
    public int connectionTimeout;
}
