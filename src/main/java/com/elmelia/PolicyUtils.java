package com.elmelia;

/**
 * Tells which protocol a policy (a protocol name) stands for.
 */
public class PolicyUtils {
	public static boolean isImap(String policyName) {
		return ProtocolNames.isImap(policyName);
	}
}
