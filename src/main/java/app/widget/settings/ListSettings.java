package app.widget.settings;

/**
 * Plain holder for list colors and a flag, filled by ListSettingsLoader.
 */
public class ListSettings {
	public boolean enabled;
	public int backgroundColor;
	public int primaryColor;
	public int secondaryColor;
	public int accentColor;
	/**
	 * The colour of body text (the ad renderer's body line).
	 */
	public int fontSize;
}
