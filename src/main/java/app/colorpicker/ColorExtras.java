/*
 * Constant extra-key strings for a preview id, a color and a default color.
 */
package app.colorpicker;

public final class ColorExtras {
	public static final String EXTRA_PREVIEW_ID = "previewId";
	public static final String EXTRA_COLOR = "org.openintents.extra.COLOR";
	public static final String EXTRA_DEFAULT_COLOR = "defaultColor";
}
