package callbacks;

/**
 * Told when the auto-response setting changed, so the bar showing it can refresh.
 */
public interface AutoResponseBarListener {
	void onChanged();
}
