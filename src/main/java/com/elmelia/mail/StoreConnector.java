/*
 * Opens and logs in a JavaMail store, placing it in the optional holder before connecting so the
 * holder is set even when login fails.
 */
package com.elmelia.mail;

import com.elmelia.AppConstants;
import holders.Holder;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class StoreConnector {
    public static void connect(String protocol, Properties props, String username, String password, Holder<Store> holder) throws MessagingException {
        Session session = Session.getInstance(props);
        session.setDebug(AppConstants.allowCompose);
        Store store = session.getStore(protocol);
        if (holder != null) {
            holder.value = store;
        }

        try {
            store.connect(username, password);
        } catch (MessagingException e) {
            // On a failed login the store is closed, a close error is ignored, and the original
            // exception is rethrown.
            try {
                store.close();
            } catch (MessagingException ignored) {
            }
            throw e;
        }
    }
}
