package app.attachments;

/**
 * Told when the files inside a winmail.dat attachment of a message have been extracted.
 */
public interface TnefUnpackListener {
	void onUnpacked(String messageKey);
}
