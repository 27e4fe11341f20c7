/*
 * Derives autocomplete suggestions for server setup from an email address. The port lists are
 * fixed per protocol. guessFromEmail fills login names, login formats and host candidates from the
 * address's local part and domain. It must be called before those fields are read, because they
 * start out null.
 */
package com.elmelia.activity.account;

import com.jalnetor.commons.utils.EmailAddressUtils;

public class ServerGuesses {

	public String[] loginNames;
	public String[] imapHosts;
	public String[] popHosts;
	public String[] smtpHosts;
	public String[] webmailHosts;
	public String[] loginFormats;
	public String[] imapPorts = new String[]{"143", "993"};
	public String[] popPorts = new String[]{"110", "995"};
	public String[] smtpPorts = new String[]{"25", "587", "465"};
	public String[] httpPorts = new String[]{"80", "443"};

	public void guessFromEmail(String email) {
		String domain = EmailAddressUtils.getDomain(email);
		String account = EmailAddressUtils.getLocalPart(email);

		// The full address comes first, then the local part alone.
		loginNames = new String[]{email, account};
		loginFormats = new String[]{
				String.format("%s", account),
				String.format("%s@%s", account, domain),
				String.format("%s\\%s", domain, account),
				String.format("\\%s@%s", account, domain)
		};

		// Without a domain, all host lists become empty arrays rather than null, so adapters can
		// still be built from them.
		if (domain == null) {
			imapHosts = new String[0];
			popHosts = new String[0];
			smtpHosts = new String[0];
			webmailHosts = new String[0];
		} else {
			imapHosts = new String[]{
					String.format("%s", domain),
					String.format("mail.%s", domain),
					String.format("in.%s", domain),
					String.format("imap.%s", domain)
			};

			popHosts = new String[]{
					String.format("%s", domain),
					String.format("mail.%s", domain),
					String.format("in.%s", domain),
					String.format("pop.%s", domain),
					String.format("pop3.%s", domain)
			};

			// For a domain D this yields D, mail.D, out.D and smtp.D, in that order.
			smtpHosts = new String[]{
					String.format("%s", domain),
					String.format("mail.%s", domain),
					String.format("out.%s", domain),
					String.format("smtp.%s", domain)
			};

			webmailHosts = new String[]{
			};
		}
	}

}
