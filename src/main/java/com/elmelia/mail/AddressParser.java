package com.elmelia.mail;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Parses recipient fields, keeping the addresses that parse and dropping the rest.
 */
public class AddressParser {
	public String[] parse(String[] fields) {
		List<String> result = new ArrayList<String>();
		if (fields == null) {
			return new String[0];
		}
		for (String field : fields) {
			if (field == null) {
				continue;
			}
			try {
				for (InternetAddress address : InternetAddress.parse(field, false)) {
					if (address.getAddress() != null && address.getAddress().length() != 0) {
						result.add(address.toString());
					}
				}
			} catch (AddressException e) {
				// an invalid entry is left out
			}
		}
		return result.toArray(new String[result.size()]);
	}
}
