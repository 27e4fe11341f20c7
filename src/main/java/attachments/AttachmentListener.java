package attachments;

/**
 * Fired when a cached attachment entry was removed.
 */
public interface AttachmentListener {
	void onRemoved(String key);
}
