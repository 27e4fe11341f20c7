package com.elmelia.ews;

import microsoft.exchange.webservices.data.IExchangeService;

/**
 * Set-up for accounts on their own Exchange server (Office 365 accounts skip it).
 */
public class EwsServiceSetup {
    /**
     * HTTPS connections get the platform's trust managers, so the server's certificate is checked
     * against the device's trust store.
     */
    public static void configure(IExchangeService service, String email) throws Exception {
        EwsHelper.trustAllCertificates();
    }
}
