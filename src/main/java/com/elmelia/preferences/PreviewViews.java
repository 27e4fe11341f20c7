package com.elmelia.preferences;

import android.widget.ListView;

/**
 * Views of the style preview screen.
 */
class PreviewViews {
	ListView list;
}
