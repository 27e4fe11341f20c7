/*
 * Themes the activity by routing its resources and theme through an anonymous styling object, and
 * colors the Custom Tabs login browser with the theme's primary color. The styling object builds
 * its resources from the activity's unoverridden superclass resources, reached through the static
 * helpers, so the getResources override never calls back into itself.
 */
package com.elmelia.oauth;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.appcompat.R;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import com.jalnetor.commons.utils.ThemeUtils2;
import com.elmelia.styling.AbstractStyling;

public class OAuthLoginActivity extends OAuthLoginActivityBase {
	protected AbstractStyling styling = new AbstractStyling() {
		@Override
		protected Context getContext() {
			return activityOf( OAuthLoginActivity.this ).getContext();
		}

		@Override
		protected Resources createResources() {
			return resourcesOf( activityOf( OAuthLoginActivity.this ) );
		}
	};

	static Resources resourcesOf( OAuthLoginActivity activity ) {
		return activity.superResources();
	}

	static OAuthLoginActivity activityOf( OAuthLoginActivity activity ) {
		return activity.thisActivity();
	}

	private Resources superResources() {
		// Must stay a super call, because the getResources override returns styling resources
		// built from this value, so calling it would recurse.
		return super.getResources();
	}

	private OAuthLoginActivity thisActivity() {
		return this;
	}

	@Override
	@NonNull
	protected CustomTabsIntent createCustomTabsIntent( CustomTabsSession session ) {
		var builder = new CustomTabsIntent.Builder( session );
		int color = ThemeUtils2.getAttributeColor( getTheme(), R.attr.colorPrimary );
		// Primary and secondary toolbars share the same primary color.
		builder.setDefaultColorSchemeParams( new CustomTabColorSchemeParams.Builder()
			.setToolbarColor( color )
			.setSecondaryToolbarColor( color )
			.build() );
		return builder.build();
	}

	@Override
	public Resources getResources() {
		return styling.getStylingResources();
	}

	@Override
	public Resources.Theme getTheme() {
		return styling.getThemeOnce();
	}
}
