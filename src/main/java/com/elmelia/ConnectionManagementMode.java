package com.elmelia;

/**
 * Connection management preferences selected by user.
 * */
public class ConnectionManagementMode {
	/**
	 * Values of AccountPreferences.connectionMode. Any other value satisfies neither mode check.
	 */
	public static final int CloseWhenExitMailbox = 2;

	public static final int StayConnected = 1;	
}
