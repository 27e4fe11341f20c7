package feedback;

/**
 * Fired when the user asks to send feedback.
 */
public interface FeedbackRequestListener {
	void onFeedbackRequested();
}
