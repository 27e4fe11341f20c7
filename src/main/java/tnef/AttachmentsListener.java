package tnef;

/**
 * A listener for the parts unpacked from a winmail.dat (TNEF) attachment.
 */
public interface AttachmentsListener extends app.attachments.AttachmentsListener {
}
