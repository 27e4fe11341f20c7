/*
 * A plain list of attachments, shared by reference across the component.
 */
package com.elmelia.attachmentcomponent;

import com.elmelia.models.Attachment;

import java.util.ArrayList;

public class AttachmentsList extends ArrayList<Attachment> {
}
