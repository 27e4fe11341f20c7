package com.elmelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmelia.standin.BackendService;
import com.google.standin.SpellService;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.crypto.plugin.PgpPluginService;
import com.jalnetor.speller.SpellCheckClient;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import microsoft.exchange.webservices.data.LocalMailbox;

/**
 * The start command (not part of the default test run, its name matches no test pattern):
 * mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Starts the mail server (GreenMail on 127.0.0.1: SMTP 3025, POP3 3110, IMAP 3143) and the
 * spell-check stand-in (stubs/com/google/standin, with the word list beside it; the client's
 * SpellCheckClient.baseAddress points at it) and the backend stand-in (stubs/com/elmelia/standin,
 * with the providers file beside it; KnownUrls.baseAddress points at it) before Robolectric
 * creates the manifest's Application, launches the manifest's launcher activity and follows each
 * activity that one starts until one stays. It prints that screen's title and visible texts and
 * saves a PNG of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	private static final int MAX_STEPS = 20;

	private static GreenMail mailServer;
	private static SpellService spellService;
	private static BackendService backendService;

	@BeforeClass
	public static void startMailServer() {
		mailServer = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
		mailServer.start();
		System.out.println("Mail server: 127.0.0.1, SMTP " + mailServer.getSmtp().getPort() + ", POP3 "
				+ mailServer.getPop3().getPort() + ", IMAP " + mailServer.getImap().getPort());
	}

	@BeforeClass
	public static void startSpellService() throws Exception {
		spellService = new SpellService(new File("stubs/com/google/standin/words"));
		SpellCheckClient.baseAddress = spellService.start();
		System.out.println("Spell check: " + SpellCheckClient.baseAddress);
	}

	@BeforeClass
	public static void startBackendService() throws Exception {
		backendService = new BackendService(new File("stubs/com/elmelia/standin/providers.xml"));
		KnownUrls.baseAddress = backendService.start();
		System.out.println("Backend: " + KnownUrls.baseAddress);
	}

	@AfterClass
	public static void stopMailServer() {
		mailServer.stop();
		spellService.stop();
		backendService.stop();
	}

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + application.getClass().getName());
		installCryptoPlugin(application);
		// The Exchange (EWS) stand-in starts with no account; this one can be added with server 127.0.0.1.
		LocalMailbox.get().setAccount("user@example.com", "password");
		System.out.println("Exchange (EWS) mailbox: 127.0.0.1, user@example.com / password");

		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Activity activity = launch(intent);
		for (int step = 0; step < MAX_STEPS && activity.isFinishing(); step++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = launch(next);
		}

		System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("Title: " + activity.getTitle());
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		File png = savePng(activity, decor, new File("target", "start-screen.png"));
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/**
	 * The crypto plugin is another app: the run installs its stand-in (stubs/) where the client binds.
	 */
	private static void installCryptoPlugin(Application application) {
		String plugin = "com.jalnetor.crypto.plugin";
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(plugin + ".START_SERVICE").setPackage(plugin),
				new ComponentName(plugin, PgpPluginService.class.getName()), new PgpPluginService().onBind(null));
		shadowOf(application).setBindServiceCallsOnServiceConnectedDirectly(true);
		PackageInfo info = new PackageInfo();
		info.packageName = plugin;
		info.versionName = "4";
		shadowOf(application.getPackageManager()).installPackage(info);
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		System.out.println("Start: " + intent.getComponent().getClassName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() != 0) {
				System.out.println("Text: " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static File savePng(Activity activity, View decor, File file) throws Exception {
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
