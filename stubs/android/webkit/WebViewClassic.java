// Stand-in for android.webkit.WebViewClassic, the hidden classic WebView provider of Android 4.1-4.3 that later platforms do not have: only its title bar delegate interface and the scroll flag that callers read by reflection.
package android.webkit;

import android.view.View;

public final class WebViewClassic {
	private boolean mSendScrollEvent = true;

	private WebViewClassic() {
	}

	public interface TitleBarDelegate {
		int getTitleHeight();

		void onSetEmbeddedTitleBar(View title);
	}
}
