package com.elmelia;

/**
 * A Windows login split into domain and user: "DOMAIN\\user" gives domain "DOMAIN" and user
 * "user". A login without a backslash (a plain name or an email address) has no domain.
 */
public class UserDomain {
	public String domain;
	public String user;

	public static UserDomain parse(String login) {
		UserDomain r = new UserDomain();
		if (login == null) {
			return r;
		}
		int i = login.indexOf('\\');
		if (i >= 0) {
			r.domain = login.substring(0, i);
			r.user = login.substring(i + 1);
		} else {
			r.domain = "";
			r.user = login;
		}
		return r;
	}
}
