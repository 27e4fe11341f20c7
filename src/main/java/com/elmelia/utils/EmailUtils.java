/*
 * Splits email addresses and classifies their domain by mail provider.
 */
package com.elmelia.utils;

public class EmailUtils {
    public static String getDomain(String email) {
        int atIndex = email.indexOf('@');
        if (atIndex == -1) {
            return null;
        }
        return email.substring(atIndex + 1);
    }

    public static String getLocalPart(String email) {
        return email.split("@")[0];
    }

    public static boolean isGmailAccount(String email) {
        // Needs an address containing '@', because getDomain returns null otherwise.
        String domains = getDomain(email);
        return domains.equalsIgnoreCase("gmail.com")
                || domains.equalsIgnoreCase("googlemail.com")
                || domains.equalsIgnoreCase("googlewave.com");
    }

    public static boolean isHotmailAccount(String email) {
        email = getDomain(email).toLowerCase(); // domains are compared case-insensitively

        // Matches by prefix, so "live.co.uk" and "hotmail.fr" both count.
        return (email.startsWith("live.")
                || email.startsWith("msn.")
                || email.startsWith("windowslive.")
                || email.startsWith("hotmail."));
    }
}
