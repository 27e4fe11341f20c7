package com.elmelia;

import java.util.List;

import com.elmelia.models.Attachment2;

/**
 * The parts are on hand, ready to be passed on.
 */
public interface AttachmentsReadyCallback {
	void onReady(List<Attachment2> entities);
}
