package tracking;

/**
 * Records a named usage event.
 */
public interface EventRecorder {
	void record(String eventName);
}
