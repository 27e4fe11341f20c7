/*
 * Checks an IPv4 address against a DNS blacklist zone. lookup reverses the dotted parts of the
 * address, appends the zone, and asks for an A record using a fresh resolver with no cache. The
 * library's result code is returned as it is.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.utils.AppUtils;

import java.net.UnknownHostException;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class DnsBlacklist {

	public static int lookup(String address) throws InvalidIPAddressException {
		String hostname = reverseIp(address) + ".cbl.abuseat.org";

		// An invalid address throws InvalidIPAddressException here, before any network query is
		// made.
		AppUtils.validateIpAddress(address);

		Lookup lookup;
		try {
			lookup = new Lookup(hostname, Type.A);
		} catch (TextParseException x) {
			throw new RuntimeException(x);
		}

		SimpleResolver resolver;

		try {
			resolver = new SimpleResolver();
		} catch (UnknownHostException x) {
			throw new RuntimeException(x);
		}

		lookup.setResolver(resolver);
		// With the cache disabled, every call sends a new query, so a change in the listing shows
		// up on the next lookup.
		lookup.setCache(null);
		// This is a blocking network query; it returns only once the resolver answers or gives up.
		lookup.run();

		// Callers compare this with Lookup's constants: SUCCESSFUL means a record exists for the
		// name, and HOST_NOT_FOUND means it has none.
		return lookup.getResult();
	}

	private static String reverseIp(String address) {

		String[] ips = StringUtils.split(address, ".");
		AndroidUtils.reverseArray(ips);
		return StringUtils.join(ips, ".");
	}

	private static void log(String message, Object... args) {
		Track.me("Spam", message, args);
	}
}
