/*
 * Runs an OAuth sign-in screen. On the first resume it builds an authorization URL and shows it
 * either in a Custom Tab or in an embedded WebView, then turns the redirect back into a token and
 * stores the account. onCreate reads the login parameters from the launching intent and looks up
 * the facade handler and the provider service that every later step shares. Redirects arrive
 * either through onNewIntent, which onResume forwards to handleNewIntent, or from
 * RedirectWebViewClient, and both end in handleRedirect on a background thread. Success and
 * failure both end in finishWithResult, which sets the result and relaunches this activity class
 * with a Terminate extra that handleNewIntent answers by finishing.
 */
package com.elmelia.oauth;

import static com.jalnetor.commons.utils.AndroidUtils.equalsIgnoreCase;
import static com.jalnetor.commons.utils.AndroidUtils.isEmptyString;
import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyString;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.showViews;
import static com.jalnetor.commons.utils.AndroidUtils.sizeOf;
import static com.jalnetor.commons.utils.AndroidUtils.toStringOrNull;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.CharsetConstants;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.DeviceInfoCollector;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.DiagnosticActivity;
import extras.StringPassThrough;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.utils.URIBuilder;
import my.apache.http.entity.ContentType;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.params.BasicHttpParams;

import org.chromium.customtabsclient.shared.CustomTabsHelper;
import org.scribe.exceptions.OAuthErrorException;

@SuppressLint("InlinedApi")
public class OAuthLoginActivityBase extends DiagnosticActivity {

	/**
	 * Passed wherever the service calls take a request token, so both the authorization URL and
	 * the token exchange receive null.
	 */
	private static final org.scribe.model.j_2 NO_TOKEN = null;
	/**
	 * Filled once by readIntent3 in onCreate and read by every later step; after that its cookies
	 * list is never null.
	 */
	private LoginParams loginParams = new LoginParams();
	/**
	 * The bundle given to onCreate, kept so onResume can tell a restored instance, which it
	 * finishes, from a fresh launch.
	 */
	private Object savedState;
	/**
	 * Last intent delivered to onNewIntent; onResume handles it once and then sets it back to
	 * null.
	 */
	private Intent newIntent;
	/**
	 * Counts resumes. On a fresh launch only the first resume starts the login; a later resume
	 * with no new intent finishes the activity.
	 */
	private int resumeCount;
	/**
	 * Provider looked up by providerId in onCreate; it supplies the service, the redirect URI
	 * prefix and the email lookup used by saveAccount.
	 */
	private OAuthProvider serviceHolder;

	/**
	 * Taken from serviceHolder in onCreate and passed on to URL building, the WebView client and
	 * the token exchange.
	 */
	private org.scribe.oauth.c oauthService;
	/**
	 * Handler from the facade chosen by facadeId; it stores new or updated tokens and shows the
	 * error dialog.
	 */
	private OAuthHandler accountStore;
	private OAuthFacade accountStoreFactory;
	/**
	 * Thin bar above the WebView: the swipe state marks background work and the pull state marks
	 * page loading.
	 */
	private PullToRefreshIndicator progressTracker = new PullToRefreshIndicator(this);
	private WebView webView;
	/**
	 * Kept so onDestroy can unbind the Custom Tabs service.
	 */
	private CustomTabsServiceConnection customTabsConnection;
	private ServiceConnection serviceConnection;

	/**
	 * Values copied from the launching intent extras; readIntent3 shows the extra key of each
	 * field.
	 */
	static class LoginParams {
		public String editEmail;
		public int providerId;
		public String yahooEmail;
		/**
		 * openInWebView loads the first of these that is set: redirectUrl directly, otherwise url
		 * as base for urlContent with the cookies, otherwise the authorization URL.
		 */
		public String url;
		public String urlContent;
		public String redirectUrl;
		public List<String> cookies;
		public int facadeId;
	}

	/**
	 * Each request gets its own client with default parameters; requestJson shuts its connection
	 * manager down when done.
	 */
	private HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(params);
		return httpClient;
	}

	@NonNull
	private CustomTabsServiceConnection createServiceConnection(final Uri uri, final String chromePackageName) {
		// The tab is opened only from the connected callback, so a bind that never connects never
		// opens the page.
		return new CustomTabsServiceConnection() {
			@Override
			public void onCustomTabsServiceConnected(@NonNull ComponentName componentName, @NonNull CustomTabsClient client) {
				logMessage("onServiceConnected");
				launchCustomTab(client, chromePackageName, uri);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logMessage("onServiceDisconnected");
			}
		};
	}

	/**
	 * Collects device details into a bug report object and writes them as JSON to the OAuth log.
	 */
	private void logDeviceInfo() {
		BugReport report = new BugReport();
		DeviceInfoCollector.collect(report, false);

		logMessage("About device");
		logMessage(DiagnosticDumper.toJsonString(report));
	}

	/**
	 * Diagnostic logging only: lists which apps handle a plain web link and, for each, its app and
	 * package details and whether it also offers a Custom Tabs service.
	 */
	private void logResolvableActivities() {
		logMessage("experiment01 / 1");

		Context context = getContext();
		PackageManager pm = context.getPackageManager();
		// A sample http URL makes the package manager report the installed apps that open web
		// links.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
		ResolveInfo resolveActivity = pm.resolveActivity(intent, 0);

		logMessage("experiment01 / 2");

		if (null != resolveActivity) {
			logMessage("experiment01 / 3");
			logMessage("experiment01 / 3 / %s", resolveActivity.activityInfo.packageName);
		}

		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		List<String> resolvedPackages = new ArrayList<String>();

		logMessage("experiment01 / 4 / activities / %s", sizeOf(activities));

		logMessage("--");

		for (ResolveInfo a : activities) {
			logMessage("experiment01 / 4 / activities / packageName = %s", a.activityInfo.packageName);
			logMessage("experiment01 / 4 / activities / name = %s", a.activityInfo.name);
			logMessage("experiment01 / 4 / activities / targetActivity = %s", a.activityInfo.targetActivity);

			ApplicationInfo appInfo = a.activityInfo.applicationInfo;

			logMessage("experiment01 / 4 / activities / appInfo / name = %s", appInfo.name);
			logMessage("experiment01 / 4 / activities / appInfo / packageName= %s", appInfo.packageName);
			logMessage("experiment01 / 4 / activities / appInfo / processName = %s", appInfo.processName);
			logMessage("experiment01 / 4 / activities / appInfo / targetSdkVersion = %s", appInfo.targetSdkVersion);
			logMessage("experiment01 / 4 / activities / appInfo / sourceDir = %s", appInfo.sourceDir);
			logMessage("experiment01 / 4 / activities / appInfo / nonLocalizedLabel = %s", appInfo.nonLocalizedLabel);

			// A package can disappear between the query and this lookup; the error is logged and
			// the loop goes on to the next app.
			try {
				PackageInfo packageInfo = pm.getPackageInfo(appInfo.packageName, 0);
				logMessage("experiment01 / 4 / activities / packageInfo / versionName = %s", packageInfo.versionName);
				logMessage("experiment01 / 4 / activities / packageInfo / versionCode = %s", packageInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				Track.it(e);
				logMessage("experiment01 / 4 / activities / packageInfo / %s", e.getMessage());
			}

			// A browser that supports Custom Tabs exports a service for this action, so resolving
			// it within that one package tells whether the browser supports them.
			Intent service = new Intent();
			service.setAction("android.support.customtabs.action.CustomTabsService");
			service.setPackage(a.activityInfo.packageName);
			ResolveInfo info = pm.resolveService(service, 0);
			if (null == info) {
				logMessage("experiment01 / Service NOT resolved");
			} else {
				logMessage("experiment01 / Service resolved");
				resolvedPackages.add(a.activityInfo.packageName);
			}

			logMessage("--");
		}
	}

	private String buildAuthorizationUrl(org.scribe.oauth.c oauthService, org.scribe.model.j_2 requestToken) {
		String url = oauthService.d(requestToken);
		String editEmail = null;

		if (isNotEmptyString(loginParams.editEmail))
			editEmail = loginParams.editEmail;
		else if (isNotEmptyString(loginParams.yahooEmail))
			editEmail = loginParams.yahooEmail;

		if (isNotEmptyString(editEmail)) {
			// The hint is appended URL-encoded.
			url += "&login_hint=" + Uri.encode(editEmail);
		}
		return url;
	}

	/**
	 * Takes the charset from the Content-Type header, for example text/html; charset=ISO-8859-1
	 * gives ISO-8859-1; with no header or no charset parameter it falls back to the default
	 * charset.
	 */
	private static Charset parseCharset(Header contentType) {
		if (contentType != null) {
			ContentType resContentType;
			resContentType = ContentType.parse(contentType.getValue());
			Charset resCharset = resContentType.getCharset();
			if (resCharset != null) {
				return resCharset;
			}
		}
		return CharsetConstants.DEFAULT_CHARSET;
	}

	/**
	 * Reads the whole body as text in the header's charset and parses it as JSON; the stream is
	 * closed even when reading or parsing throws.
	 */
	public static my.org.json.h parseJsonResponse(HttpEntity entity) throws Exception {
		Header contentType = entity.getContentType();
		final Charset charset = parseCharset(contentType);
		InputStream in = entity.getContent();
		try {
			String text = FileStreamUtils.readStreamTextWithCharset(in, charset);
			return new my.org.json.h(text);
		} finally {
			in.close();
		}
	}

	/**
	 * Content type of HTML loaded in WebView
	 */
	private static final String CONTENT_TYPE_HTML = "text/html";

	/**
	 * Called when binding to the Custom Tabs service fails: tells the user and closes the screen.
	 */
	private void showChromeRequiredError() {
		ToastUtils.showLong("Please install or enable Google Chrome to continue");
		finish();
	}

	private OAuthLoginActivityBase getSelf() {
		return this;
	}

	/**
	 * Turns Custom Tabs callback codes into names for the log; an unknown code is logged as its
	 * number.
	 */
	private String navigationEventName(final int navigationEvent) {
		if (navigationEvent == CustomTabsCallback.NAVIGATION_ABORTED)
			return StringPassThrough.keep("NAVIGATION_ABORTED");
		if (navigationEvent == CustomTabsCallback.NAVIGATION_FAILED)
			return StringPassThrough.keep("NAVIGATION_FAILED");
		if (navigationEvent == CustomTabsCallback.NAVIGATION_FINISHED)
			return StringPassThrough.keep("NAVIGATION_FINISHED");
		if (navigationEvent == CustomTabsCallback.NAVIGATION_STARTED)
			return StringPassThrough.keep("NAVIGATION_STARTED");
		if (navigationEvent == CustomTabsCallback.TAB_SHOWN)
			return StringPassThrough.keep("TAB_SHOWN");
		if (navigationEvent == CustomTabsCallback.TAB_HIDDEN)
			return StringPassThrough.keep("TAB_HIDDEN");
		return toStringOrNull(navigationEvent);
	}

	/**
	 * Runs the action on a background thread with the swipe indicator shown for its whole length;
	 * the finally clears the indicator even if the action throws.
	 */
	protected void runWithProgress(final Runnable action) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				progressTracker.setSwipeLoading();
				try {
					action.run();
				} finally {
					progressTracker.clearSwipeLoading();
				}
			}
		});
	}

	/**
	 * Sends a GET with each map entry added as a query parameter and the token as a Bearer
	 * Authorization header, then parses the body as JSON. The connection manager is shut down in
	 * the finally, whether the request succeeds or throws.
	 */
	public my.org.json.h requestJson(String url, Map<String, String> params, String accessToken) throws Exception {
		HttpClient httpClient = createHttpClient();
		try {
			URIBuilder builder = new URIBuilder(url);
			for (String s : params.keySet()) {
				builder.addParameter(s, params.get(s));
			}

			HttpGet httpGet = new HttpGet(builder.build());
			httpGet.addHeader("Authorization", String.format("Bearer %s", accessToken));
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();

			return parseJsonResponse(httpEntity);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Protected so a subclass can change how the tab looks; the base builds a plain intent bound
	 * to the session.
	 */
	@NonNull
	protected CustomTabsIntent createCustomTabsIntent(final CustomTabsSession session) {
		return new CustomTabsIntent.Builder(session).build();
	}

	/**
	 * The page is opened through runOnUi so the views are touched on the UI thread; any failure
	 * opens the error screen. indent runs in the finally, so it always pairs with the unindent
	 * above, even on errors.
	 */
	protected void startLogin() {
		logMessage("login");
		unindent();
		try {
			String authorizationURL;

			// Obtain the Authorization URL
			logMessage("OAuth");
			authorizationURL = buildAuthorizationUrl(oauthService, NO_TOKEN);

			logMessage("Now go and authorize here: %s", authorizationURL);

			logMessage("Expecting 'contineLogin' after WebView...");

			final String _authorizationURL = authorizationURL;
			runOnUi(new Runnable() {
				@Override
				public void run() {
					openLoginPage(oauthService, _authorizationURL);
				}
			});
		} catch (Exception e) {
			Track.it(e);
			ErrorActivity.launch(this, e);
		} finally {
			indent();
		}
	}

	/**
	 * Opens a session whose callback logs each navigation event and its extras, then pins the
	 * intent to the chosen browser package so no other app takes the URL.
	 */
	private void launchCustomTab(CustomTabsClient client, final String chromePackageName, final Uri uri) {
		logMessage("onClientReady(chromePackageName = %s, uri = %s)", chromePackageName, uri);
		CustomTabsCallback callback = new CustomTabsCallback() {
			@Override
			public void onNavigationEvent(final int navigationEvent, final Bundle extras) {
				logMessage("onNavigationEvent(navigationEvent = %s, extras)", navigationEventName(navigationEvent));
				DiagnosticDumper.logBundle(extras, "OAuth");
			}
		};

		CustomTabsSession session = client.newSession(callback);
		CustomTabsIntent intent = createCustomTabsIntent(session);
		intent.intent.setPackage(chromePackageName);
		intent.launchUrl(getContext(), uri);
	}

	/**
	 * Only provider ids 1, 5, 6, 7 and 10 use Custom Tabs; any other id, including the -1 that
	 * readIntent3 stores for a missing extra, uses the WebView.
	 */
	private boolean canUseCustomTabs() {
		boolean canUseCustomTabs;
		logMessage("1.1");

		canUseCustomTabs = false;

		logMessage("1.2");

		// Providers that log in through Custom Tabs.
		if (loginParams.providerId == 1 || loginParams.providerId == 6
			|| loginParams.providerId == 5
			|| loginParams.providerId == 7
			|| loginParams.providerId == 10) {
			canUseCustomTabs = true;

			logMessage("1.3");
		}
		return canUseCustomTabs;
	}

	/**
	 * Takes the intent email if given, otherwise asks the provider for it with the new token, then
	 * updates an existing account or adds a new one. Every branch ends in finishWithResult, either
	 * directly or when the error dialog is closed.
	 */
	private void saveAccount(org.scribe.oauth.c oauthService, org.scribe.model.j_2 accessToken) throws Exception {
		String email = null;

		if (isNotEmptyString(loginParams.yahooEmail))
			email = loginParams.yahooEmail;
		else
			email = serviceHolder.fetchEmail(oauthService, accessToken);

		if (isNotEmptyString(loginParams.editEmail)) {
			// Re-login of an existing account: it must be the same account.
			if (!equalsIgnoreCase(email, loginParams.editEmail)) {
				showErrorDialog("ERROR: You signed with wrong account. Expected '%s', but was '%s'.", loginParams.editEmail, email);
			} else {
				accountStore.onTokenUpdated(loginParams.editEmail, accessToken);
				finishWithResult(RESULT_OK);
			}
		} else {
			// An account that is already known is refused rather than overwritten.
			if (accountStore.supportsAccount(loginParams.providerId, email)) {
				showErrorDialog("ERROR: This account already was added.");
			} else {
				accountStore.handleAuthorization(loginParams.providerId, email, accessToken);
				toast("Successfully added account.");
				finishWithResult(RESULT_OK);
			}
		}
	}

	/**
	 * Copies all launch extras into loginParams: missing ints become -1 and missing strings null.
	 * A missing Cookie list becomes empty, so openInWebView can loop over it without a null check.
	 */
	private void readIntent3() {
		Intent intent = getIntent();

		logMessage("readIntent() / %s", intent);
		DiagnosticDumper.logBundle(intent.getExtras(), "OAuth");

		loginParams.facadeId = intent.getIntExtra("OAuthFacadeId", -1);
		loginParams.providerId = intent.getIntExtra("OAuthProviderId", -1);
		loginParams.editEmail = intent.getStringExtra("EditEmail");
		loginParams.yahooEmail = intent.getStringExtra("YahooEmail");
		loginParams.url = intent.getStringExtra("Url");
		loginParams.urlContent = intent.getStringExtra("UrlContent");
		loginParams.redirectUrl = intent.getStringExtra("RedirectUrl");
		loginParams.cookies = intent.getStringArrayListExtra("Cookie");

		if (loginParams.cookies == null) {
			loginParams.cookies = newArrayList();
		}
	}

	/**
	 * Sets the result on the UI thread, then starts this same class with NEW_TASK and CLEAR_TOP
	 * plus a Terminate extra; handleNewIntent finishes the activity when it sees that extra.
	 */
	private void finishWithResult(final int resultCode) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				setResult(resultCode);

				// Restart this activity with the terminate flag so that it finishes itself.
				Class<? extends OAuthLoginActivityBase> cls = getSelf().getClass();
				Context context = getSelf().getContext();
				Intent intent = new Intent(context, cls);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Terminate", true);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Formats the message with String.format and shows it through the account handler; closing the
	 * dialog ends the login with RESULT_CANCELED.
	 */
	private void showErrorDialog(final String format, final Object... args) {
		runOnUi(new Runnable() {
			@Override
			public void run() {

				Runnable onDismiss = new Runnable() {

					@Override
					public void run() {
						finishWithResult(RESULT_CANCELED);
					}
				};

				accountStore.runAuthorizationDialog(getSelf().getContext(), String.format(format, args), onDismiss);
			}
		});
	}

	/**
	 * Every log line goes to the OAuth channel with a class prefix; the format and its arguments
	 * are passed on together.
	 */
	private void logMessage(String format, Object... args) {
		Track.me("OAuth", "[OAuthLoginActivity] " + format, args);
	}

	/**
	 * Logs only whether a value exists: null stays null and anything else prints as ***, so tokens
	 * and secrets never reach the log.
	 */
	private static String hideSecret(String value) {
		return value == null ? null : "***";
	}

	// Accessors for RedirectWebViewClient.
	static void logVia(OAuthLoginActivityBase activity, String format, Object... args) {
		activity.logMessage(format, args);
	}

	static PullToRefreshIndicator getProgressTracker(OAuthLoginActivityBase activity) {
		return activity.progressTracker;
	}

	/**
	 * Gives the WebView client the redirect prefix it watches for.
	 */
	static OAuthProvider getServiceHolder(OAuthLoginActivityBase activity) {
		return activity.serviceHolder;
	}

	static WebView getWebView(OAuthLoginActivityBase activity) {
		return activity.webView;
	}

	/**
	 * Uses a Custom Tab when the provider allows it, otherwise the WebView. The browser package
	 * comes from the Custom Tabs helper; if the helper finds none, a fixed browser package is
	 * used, and if the bind then fails the install message is shown.
	 */
	protected void openLoginPage(org.scribe.oauth.c oauthService, String authorizationURL) {
		logMessage("web()");

		boolean canUseCustomTabs;
		String chromePackageName;

		logMessage("web() / 1");

		if (canUseCustomTabs()) {
			chromePackageName = CustomTabsHelper.getPackageNameToUse(getContext());
			canUseCustomTabs = true;

			logMessage("web() / 2 / %s", chromePackageName);
		} else {
			chromePackageName = null;
			canUseCustomTabs = false;
		}

		if (isEmptyString(chromePackageName))
			chromePackageName = "com.android.chrome";

		if (canUseCustomTabs) {
			logMessage("web() / 4");
			openInCustomTab(oauthService, authorizationURL, chromePackageName);
		} else {
			logMessage("web() / 5");
			openInWebView(oauthService, authorizationURL);
		}
	}

	/**
	 * Binds to the browser's Custom Tabs service; the page opens later, in
	 * onCustomTabsServiceConnected. The connection is stored before binding so onDestroy can
	 * unbind it. If the bind returns false, the user is told and the screen closes.
	 */
	protected void openInCustomTab(org.scribe.oauth.c oauthService, String authorizationUrl, String chromePackageName) {
		logMessage("web_in_chrome(chromePackageName = %s)", chromePackageName);

		Uri uri = Uri.parse(authorizationUrl);
		customTabsConnection = createServiceConnection(uri, chromePackageName);
		boolean b = CustomTabsClient.bindCustomTabsService(getContext(), chromePackageName, customTabsConnection);
		logMessage("bindCustomTabsService() = %s", b);
		if (!b) {
			runOnUi(() -> getSelf().showChromeRequiredError());
		}
	}

	/**
	 * Shows the WebView with JavaScript on and a client that watches for the redirect, then loads
	 * the first source that is set.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void openInWebView(org.scribe.oauth.c oauthService, String authorizationUrl) {
		logMessage("web_in_webView()");

		showViews(webView);
		webView.getSettings().setJavaScriptEnabled(true);

		RedirectWebViewClient webViewClient = new RedirectWebViewClient(this, oauthService);
		webView.setWebViewClient(webViewClient);
		if (isNotEmptyString(loginParams.redirectUrl)) {
			webView.loadUrl(loginParams.redirectUrl);
		} else if (isNotEmptyString(loginParams.url)) {
			// Session cookies are replaced by the intent's cookies for url before the HTML loads,
			// so requests from that page carry them.
			CookieManager cookieManager = CookieManager.getInstance();

			// Clear existing session cookie.
			cookieManager.removeSessionCookie();

			// Set all session cookies.
			for (String cookie : loginParams.cookies) {
				cookieManager.setCookie(loginParams.url, cookie);
			}
			// createInstance must run before getInstance; sync then writes out the cookie changes
			// before the page loads.
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().sync();
			// The content is loaded as UTF-8 HTML with url as its base, so relative links and
			// cookies resolve against that address.
			webView.loadDataWithBaseURL(loginParams.url, loginParams.urlContent, CONTENT_TYPE_HTML, "utf-8", null);
		} else
			webView.loadUrl(authorizationUrl);
	}

	/**
	 * Runs on a background thread. An error parameter shows a message and cancels; an access_token
	 * in the URL is used as given, with its expires_in; otherwise the code parameter goes to the
	 * service. saveAccount stores the result. Any exception opens the error screen with request
	 * code 2, which onActivityResult turns into a cancel.
	 */
	protected void handleRedirect(org.scribe.oauth.c oauthService, String url) {
		logMessage("onRedirect(%s)", url);

		unindent();

		try {
			String accessToken, secret, verifier;
			Uri uri = Uri.parse(url);

			// For example ?error=access_denied&error_description=denied shows "access_denied
			// (denied)".
			String error = uri.getQueryParameter("error");
			String error_description = uri.getQueryParameter("error_description");

			if (isNotEmptyString(error)) {

				final String _error = error;
				final String _error_description = error_description;

				final Runnable finish = new Runnable() {
					@Override
					public void run() {
						finishWithResult(RESULT_CANCELED);
					}
				};

				runOnUi(new Runnable() {
					@Override
					public void run() {
						AlertHelper.showMessage(getSelf().getContext(), String.format("%s (%s)", _error, _error_description), finish);
					}
				});
			} else {
				// vk.com passes the parameters in the fragment.
				String urlString = toStringOrNull(uri);
				// Only this exact prefix is rewritten: blank.html#access_token=X becomes
				// blank.html?access_token=X so getQueryParameter can read it.
				if (StringUtils.startsWith(urlString, "https://oauth.vk.com/blank.html#"))
					uri = Uri.parse(StringUtils.replace(urlString, "blank.html#", "blank.html?"));

				accessToken = uri.getQueryParameter("access_token");
				verifier = uri.getQueryParameter("code");

				org.scribe.model.j_2 accessTokenResult;

				if (isNotEmptyString(accessToken)) {
					logMessage("Got the Access Token!");
					String expiresIn = uri.getQueryParameter("expires_in");
					String state = uri.getQueryParameter("state");
					Date expired = org.scribe.extractors.b_2.b(expiresIn);
					accessTokenResult = new org.scribe.model.j_2(accessToken, null, expired, toStringOrNull(uri));
				} else {
					// Without an access_token, the code parameter (null if absent) is passed to
					// the service together with OAuthSettings.TIMEOUT_CONFIG.
					org.scribe.model.l_2 v = new org.scribe.model.l_2(verifier);

					logMessage("Trading the Request Token for an Access Token...");
					accessTokenResult = oauthService.b(NO_TOKEN, v, OAuthSettings.TIMEOUT_CONFIG);
					logMessage("Got the Access Token!");
				}

				accessToken = accessTokenResult.e();
				secret = accessTokenResult.d();

				logMessage("accessToken.getRawResponse(): %s", hideSecret(accessTokenResult.c()));
				logMessage("token: %s", hideSecret(accessToken));
				logMessage("secret: %s", hideSecret(secret));

				saveAccount(oauthService, accessTokenResult);

				logMessage("Login is completed");
			}

		} catch (Exception e) {
			Track.it(e);
			String title = null;
			// For an OAuthErrorException its d value becomes the error screen title; other errors
			// get a null title.
			if (e instanceof OAuthErrorException) {
				title = ((OAuthErrorException) e).d;
			}
			ErrorActivity.launchForResult(this, e, title, 2);
		} finally {
			indent();
		}
	}

	/**
	 * Moves redirect handling off the UI thread while the swipe indicator shows.
	 */
	protected void handleRedirectUri(final Uri uri) {
		runWithProgress(new Runnable() {
			@Override
			public void run() {
				handleRedirect(oauthService, uri.toString());
			}
		});
	}

	/**
	 * Handles two kinds of new intent: Terminate, sent by finishWithResult, finishes the screen;
	 * otherwise a nested RedirectIntent extra carries the URI to handle. An intent with neither is
	 * ignored.
	 */
	public void handleNewIntent(Intent intent) {
		if (intent.getBooleanExtra("Terminate", false)) {
			logMessage("onNewIntent() / terminate");
			finish();
		} else {
			final Intent redirectIntent = intent.getParcelableExtra("RedirectIntent");
			if (redirectIntent != null) {
				Uri uri = redirectIntent.getData();
				logMessage("onNewIntent() / redirectIntent / %s", uri);
				handleRedirectUri(uri);
			}
		}
	}

	/**
	 * Request code 2 is the error screen started by handleRedirect; whatever it returns, the login
	 * ends as canceled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			finishWithResult(RESULT_CANCELED);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The intent is read first because the facade and provider lookups use its ids, and the views
	 * are built before onResume can open the WebView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logMessage("onCreate(savedInstanceState = %s)", savedInstanceState);

		setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);

		super.onCreate(savedInstanceState);

		savedState = savedInstanceState;

		CrashReporter.showPendingReport(this);

		readIntent3();
		logDeviceInfo();
		logResolvableActivities();

		logMessage("onCreate() / 1");
		{
			accountStoreFactory = OAuthFacadeRegistry.getFacade(loginParams.facadeId);
			accountStore = accountStoreFactory.getHandler();
		}
		logMessage("onCreate() / 2");
		{
			serviceHolder = OAuthProviderRegistry.getProvider(loginParams.providerId);
			oauthService = serviceHolder.getService();
		}
		ViewBuilder layout = ViewBuilder.wrap(new LinearLayout(this)).setOrientation(LinearLayout.VERTICAL);
		ViewBuilder.addChildView(layout, progressTracker.createView()).wrapWidthFillHeight().setHeightPx(DpUtils.dpToPx(4));
		ViewBuilder.addChildView(layout, webView = new WebView(this)).fillBoth();
		setContentView(layout.getView());

		// Clears all cookies so each login starts without an earlier session; from Lollipop on,
		// removeAllCookies takes the place of the deprecated removeAllCookie.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			cookieManager.removeAllCookies(null);
		else
			cookieManager.removeAllCookie();

		WebView view = webView;
		// we can disable additional webview features
		WebSettings settings = view.getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logMessage("onDestroy()");
		if (customTabsConnection != null) {
			try {
				// Unbinding a connection that never bound, such as after a failed bind, throws
				// IllegalArgumentException; it is logged and ignored.
				getContext().unbindService(customTabsConnection);
			} catch (IllegalArgumentException e) {
				Track.it(e);
			}
			customTabsConnection = null;
		}
	}

	/**
	 * Only stores the intent; onResume, which follows, handles it while the activity is resumed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		logMessage("onNewIntent()");
		super.onNewIntent(intent);
		newIntent = intent;
	}

	@Override
	protected void onPause() {
		super.onPause();
		logMessage("onPause()");
	}

	/**
	 * Case 1 is the first fresh resume and starts the login; case 2 is a later resume with no new
	 * intent, such as returning from the login page without a redirect, and finishes; case 3 is a
	 * restored instance and finishes; case 4 handles the new intent once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		logMessage("onResume()");

		resumeCount += 1;

		logMessage("onResume() / counter / %s", resumeCount);
		logMessage("onResume() / newIntent / %s", newIntent);
		logMessage("onResume() / savedInstanceState / %s", savedState);

		if (newIntent == null && savedState == null) {
			if (resumeCount == 1) {
				logMessage("onResume() / case # 1");
				startLogin();
			} else {
				logMessage("onResume() / case # 2");
				finish();
			}
		} else if (newIntent == null && savedState != null) {
			logMessage("onResume() / case # 3");
			finish();
		} else {
			if (newIntent == null)
				throw new UnexpectedException();

			logMessage("onResume() / case # 4");
			handleNewIntent(newIntent);
			// Cleared so a later resume without a new intent falls into case 2 and finishes.
			newIntent = null;
		}
	}

}
