/*
 * HashSet of attachment rows; AttachmentItem defines no equals or hashCode, so membership is by
 * identity.
 */
package com.elmelia.view.attachments;

import java.util.HashSet;

public class SelectedItems extends HashSet<AttachmentItem> {
	private static final long serialVersionUID = 1L;

}
