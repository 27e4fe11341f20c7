package app.widget.settings;

/**
 * Plain holder for list text sizes, colors and a flag, filled by ListSettingsLoader.
 */
public class ListSettings {
	public boolean enabled;
	public int titleSize;
	public int primaryColor;
	public int subtitleSize;
	public int accentColor;
	/**
	 * The colour of body text (the ad renderer's body line).
	 */
	public int textColor;
}
