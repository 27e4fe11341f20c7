/*
 * Callback that delivers ComposeMessageData together with a javax.mail MimeMessage.
 */
package app.mail.listeners;

import com.elmelia.ComposeMessageData;

import javax.mail.internet.MimeMessage;

public interface MessageLoadListener {
    void onMessageLoaded(ComposeMessageData composeMessageData, MimeMessage mimeMessage);
}
