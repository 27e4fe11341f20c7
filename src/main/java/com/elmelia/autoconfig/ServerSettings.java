package com.elmelia.autoconfig;

/**
 * One incoming or outgoing server entry read from provider XML; type comes from a type attribute.
 */
public class ServerSettings {
    public String hostname;
    public int port;
    public SocketType socketType;
    public String authentication;
    public String username;

    public String type;
}
