package helpers;

import com.jalnetor.commons.utils.SizeFormat;

/**
 * Formatting shared by the file browser's screens.
 */
public class BrowserHelper {
	public static final BrowserHelper instance = new BrowserHelper();

	public String formatSize(long bytes) {
		return SizeFormat.format(bytes);
	}
}
