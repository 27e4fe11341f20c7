package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.account.AccountSetupTest.follow;
import static com.elmelia.activity.account.AccountSetupTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.oauth.OAuthLoginActivity;
import com.elmelia.preferences.SaneBoxSettingsActivity;
import com.jalnetor.errors.activity.ErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * OAuth sign-in from the wizard's provider rows (Google, Live, AOL) and from the SaneBox settings:
 * each opens its provider's login page (in the screen's WebView or in a Custom Tab); the code the
 * provider sends back is refused by the sign-in service, the screen shows the error and closes
 * cancelled, and no account is added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class OAuthLoginTest {
	@Test
	public void loginPagesOpenAndSignInIsRefused() {
		Activity chooser = Robolectric.buildActivity(AccountSetupChooseProviderActivity.class).setup().get();
		// Rows: Gmail, Outlook, Hotmail, Yahoo, AOL, ...
		ViewGroup rows = chooser.findViewById(R.id.buttons);
		assertTrue(customTab(open(chooser, rows.getChildAt(0))).startsWith("https://accounts.google.com/o/oauth2/auth?"));
		assertTrue(shadowOf(webView(open(chooser, rows.getChildAt(4)))).getLastLoadedUrl().startsWith("https://api.login.aol.com/"));
		Activity sanebox = Robolectric.buildActivity(SaneBoxSettingsActivity.class).setup().get();
		View add = ((ViewGroup) ((ViewGroup) sanebox.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(customTab(open(sanebox, add)).startsWith("https://www.sanebox.com/oauth/authorize?"));

		Activity live = open(chooser, rows.getChildAt(1));
		WebView page = webView(live);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://login.live.com/oauth20_authorize.srf?"));
		// The provider sends the browser back with a code, which the sign-in service must trade for a token.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/oauth2callback?code=4/abc");
		await(() -> shadowOf(live).peekNextStartedActivity() != null);
		Intent error = shadowOf(live).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		shadowOf(live).receiveResult(error, Activity.RESULT_OK, null);
		idle();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(live).getResultCode());
		assertTrue(shadowOf(live).getNextStartedActivity().getBooleanExtra("Terminate", false));
		assertTrue(ServiceLocator.getMailboxModel().getAccountsCopy().isEmpty());
	}

	private static Activity open(Activity from, View button) {
		AccountSetupTest.tapScrolled(button);
		Activity login = follow(from);
		assertEquals(OAuthLoginActivity.class, login.getClass());
		idle();
		return login;
	}

	private static WebView webView(Activity login) {
		return (WebView) ((ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	private static String customTab(Activity login) {
		Intent tab = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		return tab.getDataString();
	}
}
