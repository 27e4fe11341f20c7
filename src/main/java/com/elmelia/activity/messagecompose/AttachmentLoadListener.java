/*
 * Reports either a MessagingException or the loaded IdentityInfo list.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

import javax.mail.MessagingException;

public interface AttachmentLoadListener {
    void onError(MessagingException e) ;

	void onLoaded(List<IdentityInfo> attachments);
}
