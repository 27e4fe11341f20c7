package listeners;

/**
 * Told when whether ads are shown changes.
 */
public interface OnAdsChanged {
	void onChanged();
}
