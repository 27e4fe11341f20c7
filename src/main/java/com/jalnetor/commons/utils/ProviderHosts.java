/*
 * Classifies a mail server host name by provider family using plain, case-sensitive string tests.
 * Each isX(ProviderSettings) reads ps.host and delegates to the matching isXHost method. Every
 * host test returns false for a host that AppUtils.isEmptyString treats as empty, before any
 * matching is done.
 */
package com.jalnetor.commons.utils;

import com.elmelia.providers.ProviderSettings;

public class ProviderHosts {
    public static boolean isGmail(ProviderSettings ps) {
        return isGmailHost(ps.host);
    }

    public static boolean isGmailHost(String host) {
        if (AppUtils.isEmptyString(host)) {
            return false;
        } else if (host.indexOf(".gmail.com") != -1) {
            return true;
        } else {
            if (host.indexOf(".googlemail.com") != -1) {
                return true;
            }
            return false;
        }
    }

    public static boolean isYahoo(ProviderSettings ps) {
        return isYahooHost(ps.host);
    }

    public static boolean isYahooHost(String host) {
        if (AppUtils.isEmptyString(host)) {
            return false;
        } else {
            // This test is a suffix match only: smtp.mail.yahoo.com matches, but a host that has
            // .yahoo.com in the middle does not.
            return host.endsWith(".yahoo.com");
        }
    }

    public static boolean isAol(ProviderSettings ps) {
        return isAolHost(ps.host);
    }

    public static boolean isAolHost(String host) {
        if (AppUtils.isEmptyString(host)) {
            return false;
        } else if (host.indexOf(".aol.com") != -1) {
            return true;
        } else {
            if (host.indexOf(".aim.com") != -1) {
                return true;
            }
            return false;
        }
    }

    public static boolean isMailProvider(ProviderSettings ps) {
        return isMailProviderHost(ps.host);
    }

    public static boolean isMailProviderHost(String host) {
        if (AppUtils.isEmptyString(host)) {
            return false;
        } else if (host.indexOf(".mail.com") != -1) {
            return true;
        } else {
            if (host.indexOf(".gmx.") != -1) {
                return true;
            } else {
                if (host.indexOf(".web.de") != -1) {
                    return true;
                } else {
                    if (host.indexOf(".tu-berlin.de") != -1) {
                        return true;
                    } else {
                        if (host.indexOf(".arcor.de") != -1) {
                            return true;
                        } else {
                            if (host.indexOf(".engineer.com") != -1) {
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
        }
    }
}
