package com.elmelia.connectionstatus;

/**
 * Modes held by ConnectionState. NoNetwork also replaces Disconnected whenever the network is
 * down.
 */
public enum ConnectionMode {

	/** No connection established */
	Disconnected,

	/** Attempt to establish connection */
	Connecting,

	/** Connection is open */
	Connected,

	/**
	 * Like {@link #Disconnected}, but there is no network.
	 */
	NoNetwork, }
