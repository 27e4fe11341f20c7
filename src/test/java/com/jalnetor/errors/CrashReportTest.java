package com.jalnetor.errors;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.bugreport.ServerConfig;

import com.jalnetor.errors.activity.ErrorActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A crash no code catches is caught by the app's handler, which opens the error screen with the
 * crash report; submitting it posts the report to the report server ServerConfig.BASE_URL names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class CrashReportTest {
	private HttpServer server;
	private String baseUrl = ServerConfig.BASE_URL;
	private final AtomicReference<String> received = new AtomicReference<>();

	@Before
	public void startReportServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bugs/submit", exchange -> {
			received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		ServerConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopReportServer() {
		ServerConfig.BASE_URL = baseUrl;
		server.stop(0);
	}

	@Test
	public void crashOpensErrorScreenAndSubmitSendsTheReport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash 22");
		});
		crashing.start();
		crashing.join();
		assertFalse(new File(app.getFilesDir(), "crash_report.txt").exists());

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
		String report = intent.getStringExtra(ErrorActivity.ExtraKeys.EXTRA_ERROR);
		assertTrue(report, report.startsWith("Crash Version: ") && report.contains("IllegalStateException: crash 22"));

		Activity screen = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		assertTrue(find(root, TextView.class, report.substring(0, report.indexOf('\n'))) != null);
		// The screen keeps its Submit button hidden; its listener is what sends.
		find(root, Button.class, "Submit Report").performClick();
		assertTrue(screen.isFinishing());

		await(() -> received.get() != null);
		String sent = URLDecoder.decode(received.get(), "UTF-8");
		assertTrue(sent, sent.contains("&report=uuid: ") && sent.contains("IllegalStateException: crash 22"));
	}

	private static <T extends TextView> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
