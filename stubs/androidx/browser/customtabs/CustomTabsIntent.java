// Stand-in for androidx.browser.customtabs.CustomTabsIntent: opens the url with an ACTION_VIEW intent.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
	public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
	public static final String EXTRA_SECONDARY_TOOLBAR_COLOR = "android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR";

	public final Intent intent;

	CustomTabsIntent(Intent intent) {
		this.intent = intent;
	}

	public void launchUrl(Context context, Uri url) {
		intent.setData(url);
		context.startActivity(intent);
	}

	public static final class Builder {
		private final Intent intent = new Intent(Intent.ACTION_VIEW);

		public Builder() {
		}

		public Builder(CustomTabsSession session) {
			if (session != null && session.componentName != null) {
				intent.setPackage(session.componentName.getPackageName());
			}
		}

		public Builder setDefaultColorSchemeParams(CustomTabColorSchemeParams params) {
			if (params.toolbarColor != null) {
				intent.putExtra(EXTRA_TOOLBAR_COLOR, params.toolbarColor.intValue());
			}
			if (params.secondaryToolbarColor != null) {
				intent.putExtra(EXTRA_SECONDARY_TOOLBAR_COLOR, params.secondaryToolbarColor.intValue());
			}
			return this;
		}

		public CustomTabsIntent build() {
			return new CustomTabsIntent(intent);
		}
	}
}
