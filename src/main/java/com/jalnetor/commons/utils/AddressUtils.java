package com.jalnetor.commons.utils;

/**
 * MessageAddressUtils under the name the compose and message screens use.
 */
public class AddressUtils extends MessageAddressUtils {
	public static String getEmail(String address) {
		return getEmailAddress(address);
	}
}
