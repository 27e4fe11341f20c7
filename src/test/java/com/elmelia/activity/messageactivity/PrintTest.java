package com.elmelia.activity.messageactivity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PrintJobInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.PrintJobsActivity;
import com.elmelia.library.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Print from the message screen: overflow, Print, "Android Printing"; once the page of the message
 * text has loaded, the job goes to the system print service (the test's spooler) and its finish
 * deletes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class PrintTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void printHandsTheMessageToThePrintServiceAndDeletesThePageWhenDone() throws Exception {
		// Activities get their own context, as on a device (PrintManager prints only from an activity's).
		System.setProperty("robolectric.createActivityContexts", "true");
		List<Object[]> jobs = new ArrayList<>();
		// The system print service: it keeps the jobs handed to it and lists them.
		ShadowServiceManager.addBinderService("print", IPrintManager.class, (IPrintManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPrintManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("print")) {
						jobs.add(args);
					}
					return method.getName().equals("getPrintJobInfos") ? spooled(jobs) : null;
				}));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		InboxSyncTest.openMessage(list, "Lunch on Friday");
		// The viewer shows the message once its placeholder page finished, which the test reports for the engine.
		await(() -> {
			WebView web = details(host) == null ? null : webView(details(host).getView());
			String html = web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
			if (html.contains("font-size: 1px")) {
				shadowOf(web).getWebViewClient().onPageFinished(web, null);
			}
			return html.contains("See you.");
		});
		MessageFragment details = details(host);

		NavDrawerTest.tap(details.getView().findViewById(R.id.overflow));
		click("Print");
		click("Android Printing");
		// The page loads in the print helper's offscreen WebView (in no window), which the test reports finished.
		Field helper = MessageFragment.class.getDeclaredField("contextMenu");
		helper.setAccessible(true);
		WebView page = ((PrintHelper) helper.get(details)).webView;
		File file = new File(Uri.parse(shadowOf(page).getLastLoadedUrl()).getPath());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "utf-8").contains("See you."));
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(1, jobs.size());
		assertEquals("ElmeLia document", jobs.get(0)[0]);
		((IPrintDocumentAdapter) jobs.get(0)[1]).finish();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());

		// The print jobs screen lists the job.
		ListView listed = (ListView) ((ViewGroup) Robolectric.buildActivity(PrintJobsActivity.class).setup().get().findViewById(android.R.id.content)).getChildAt(0);
		View row = listed.getAdapter().getView(0, null, listed);
		assertTrue(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().contains("ElmeLia document"));
	}

	private static List<PrintJobInfo> spooled(List<Object[]> jobs) {
		List<PrintJobInfo> infos = new ArrayList<>();
		for (Object[] job : jobs) {
			PrintJobInfo info = new PrintJobInfo();
			info.setLabel((String) job[0]);
			info.setState(PrintJobInfo.STATE_QUEUED);
			infos.add(info);
		}
		return infos;
	}

	private static MessageFragment details(MessagesHostActivity host) {
		return (MessageFragment) host.getSupportFragmentManager().findFragmentById(R.id.details);
	}

	private static WebView webView(View view) {
		for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof WebView ? (WebView) view : null;
	}

	static void click(String title) {
		ComposeExtrasTest.chooseFromPopup(title);
	}
}
