package com.jalnetor.commons.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.timing.Stopwatch;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

import app.events.IntPairEvent;

/**
 * The AndroidUtils helpers plus files, bits and the switches of the developer menu.
 */
public class Utils extends CommonUtils {
	/**
	 * What tapping the arrow beside an account in the drawer does.
	 */
	public enum ArrowClick {
		GoToInbox,
		SwitchToAccount
	}

	/**
	 * How the folders list is built: Mode1 a static tree, Mode2 the other layout.
	 */
	public enum FoldersMode {
		Mode1,
		Mode2
	}

	public static ArrowClick arrowClick = ArrowClick.GoToInbox;
	public static FoldersMode foldersMode = FoldersMode.Mode1;
	public static boolean closeSearchImmediately;
	public static boolean showBothNotifications;
	public static boolean showSpecialFoldersTitle;
	public static boolean debugFlag;
	public static int navDrawerIconsColor;
	public static Stopwatch speedStopwatch;
	/**
	 * Taken from the system display metrics, so loading this class needs no app context.
	 */
	private static final float density = Resources.getSystem().getDisplayMetrics().density;
	public static final int dp16 = Math.round(16 * density);
	public static final int dp24 = Math.round(24 * density);
	public static final int dp32 = Math.round(32 * density);
	public static final int dp48 = Math.round(48 * density);
	public static final int smallPadding = Math.round(4 * density);
	/**
	 * The floating button's distance from the list's bottom, in pixels.
	 */
	public static int fabMargin = dp16;

	/**
	 * A production run is one without the diagnostics unlocker installed.
	 */
	public static boolean isProduction() {
		return !com.elmelia.utils.AppUtils.isDiagnosticsUnlocked();
	}

	public static boolean isDebugDialogEnabled() {
		return true;
	}

	public static File childFile(File dir, String name) {
		return new File(dir, name);
	}

	/**
	 * Closes quietly; a null stream is ignored.
	 */
	public static void close(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			Track.it(e);
		}
	}

	/**
	 * Creates the file, and its folders, when it is not there yet.
	 */
	public static void createFile(File file) {
		mkdirsParent(file);
		try {
			file.createNewFile();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String uniqueName() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A new empty file with a unique name in the app's cache folder.
	 */
	public static File createTempFile() throws IOException {
		File file = new File(getContext().getCacheDir(), uniqueName());
		createFile(file);
		return file;
	}

	/**
	 * A file under the app's external files folder (its internal one when there is none).
	 */
	public static File outputFile(String path) {
		File root = getContext().getExternalFilesDir(null);
		if (root == null) {
			root = getContext().getFilesDir();
		}
		return new File(root, path);
	}

	public static boolean deleteRecursive(File file) {
		return deleteRecursively(file);
	}

	public static void savePng(Bitmap bitmap, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
	}

	public static Date currentTime() {
		return new Date();
	}

	public static String formatDate(Date date) {
		return DateUtils.toDateOnlyString(date);
	}

	public static boolean hasBit(int value, int bit) {
		return (value & bit) != 0;
	}

	public static int clearFlag(int value, int flag) {
		return value & ~flag;
	}

	public static boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * The app's texts are English only, so the text is shown as it is.
	 */
	public static String localize(String text) {
		return text;
	}

	public static String concat(String a, String b) {
		return a + b;
	}

	public static String removeSuffix(String s, String suffix) {
		return StringUtils2.removeSuffix(s, suffix);
	}

	public static String getErrorMessage(Throwable e) {
		return ThrowableUtils.getSummary(e);
	}

	public static void assertTrue(boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Assertion failed");
		}
	}

	public static void assertEquals(int expected, int actual) {
		if (expected != actual) {
			throw new IllegalStateException(String.format("Expected %s but was %s", expected, actual));
		}
	}

	public static <T> Set<T> toSet(Collection<T> items) {
		return new HashSet<T>(items);
	}

	/**
	 * How often each item occurs.
	 */
	public static Map<String, Integer> categorize(List<String> items) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (String item : items) {
			Integer n = counts.get(item);
			counts.put(item, n == null ? 1 : n + 1);
		}
		return counts;
	}

	public static void runInBackground(Runnable runnable) {
		new Thread(runnable).start();
	}

	public static void setEnabled(boolean enabled, Collection<View> views) {
		setEnabledAll(enabled, views);
	}

	public static void setOnClickListener(View.OnClickListener listener, View... views) {
		setOnClickViews(listener, views);
	}

	public static void setWebViewClient(WebView webView, WebViewClient client) {
		webView.setWebViewClient(client);
	}

	/**
	 * Zoom on, network images off until asked for, no cache of its own.
	 */
	public static void setupWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setBlockNetworkImage(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public static List<Header> toHeaderList(InternetHeaders headers) {
		return Collections.list(headers.getAllHeaders());
	}

	/**
	 * The message in RFC 822 form.
	 */
	public static String toEml(MimeMessage message) throws IOException, MessagingException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		message.writeTo(os);
		return os.toString("utf-8");
	}

	/**
	 * The app-wide bus.
	 */
	public static IntPairEvent getBus() {
		return getSettingsProvider();
	}

	/**
	 * A new subscription cookie; listeners subscribed with it live as long as the caller keeps it.
	 */
	public static com.elmelia.eventing.EventCookie createCookie() {
		return new com.elmelia.eventing.EventCookie();
	}

	public static <T> T dispatcher(Class<T> type) {
		return getSettingsProvider().fire(type);
	}

	public static NetworkStatus getNetwork() {
		return getNetworkHelper();
	}
}
