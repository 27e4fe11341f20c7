/*
 * Plain data holder for an account's login credentials, server host and domain.
 */
package com.elmelia.poc;

public interface AccountTypes {
	class Account2 {
		public String username;
		public String password;
		public String host;
		public String domain;

    }
}
