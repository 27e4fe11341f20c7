package com.elmelia.mail;

import com.elmelia.models.Attachment2;

/**
 * Receives what MessagePartParser finds: the HTML body as the current item, the plain body as the
 * previous item, attachments as models and inline parts as extra models.
 */
public interface SummarySink {
	void setCurrentItem(MailValue item);

	void setPreviousItem(MailValue item);

	void addModel(Attachment2 model);

	void addExtraModel(Attachment2 model);

	void set(Object attachment);

	default void onSkipped(MailValue item) {
		setPreviousItem(item);
	}

	default void onDiscarded(MailValue item) {
		setCurrentItem(item);
	}
}
