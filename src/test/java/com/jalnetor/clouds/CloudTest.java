package com.jalnetor.clouds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dropbox.standin.DropboxService;
import com.elmelia.AttachmentDownloader;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.IllegalPathNameCloudException;
import com.jalnetor.clouds.login.LoginResources;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.filebrowser.clouds.CloudUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import accounts.CloudAccount;
import app.pgp.params.PgpParams;
import callbacks.ErrorHandler;
import filebrowser.model.FolderItem;

/**
 * Dropbox through its stand-in: the web sign-in, then the cloud: URIs the program saves to and
 * opens attachments from. The stand-in signs in only the test user a test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class CloudTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private DropboxService service;
	private Object result;

	@Before
	public void startService() throws Exception {
		service = new DropboxService(tmp.newFolder("dropbox"));
		HttpClientHelper.baseAddress = service.start();
	}

	@After
	public void stopService() {
		HttpClientHelper.baseAddress = null;
		service.stop();
	}

	@Test
	public void signInOnlyForTheTestUser() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertTrue(signIn(activity) instanceof AuthorizationFailedException);
		assertEquals("Authentication failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		service.setTestUser("tester");
		assertEquals("tester", ((CloudAccount) signIn(activity)).username);
	}

	@Test
	public void foldersFilesAndCloudAttachment() throws Exception {
		service.setTestUser("tester");
		PgpParams account = new PgpParams();
		account.username = "tester";
		account.token = DropboxService.getToken();
		account.name = "v2";
		DropboxCloud cloud = new DropboxCloud();
		cloud.getPreference().writeAccount(account);
		cloud.setAccount(account);
		FolderItem docs = cloud.createFolder(cloud.dir(), "Docs");
		Uri docsUri = Uri.parse(CloudUtils.buildFileUrls(new ArrayList<Object>(Arrays.asList(docs)), account, 0)[0]);
		try {
			AttachmentDownloader.createFolder(docsUri, "a:b");
			fail();
		} catch (IllegalPathNameCloudException e) {
			CloudUtils.showError(e, RuntimeEnvironment.getApplication());
			assertEquals("Characters are not allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}

		File local = tmp.newFile("local.txt");
		Files.write(local.toPath(), "hello".getBytes());
		AttachmentDownloader.save(local, docsUri, "a.txt", null, null);
		assertEquals("a.txt", cloud.dir(docs).children.get(0).getName());
		// How a cloud attachment's part is read when a message is sent (MimePartFactory).
		assertEquals("hello", AttachmentDownloader.readText(AttachmentDownloader.getChild(docsUri, "a.txt")));

		cloud.deleteFolder(docs);
		assertTrue(cloud.dir().children.isEmpty());
	}

	private Object signIn(MyActivity activity) throws Exception {
		result = null;
		CloudUtils.login("Dropbox", activity, new DropboxCloud(), new ErrorHandler() {
			public void onError(Exception e, Context context) {
				result = e;
				CloudUtils.showError(e, context);
			}

			public void onSuccess(Object o) {
				result = o;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = ShadowDialog.getLatestDialog().findViewById(LoginResources.viewIds.webViewId);
		// The stand-in's sign-in page answers with a redirect to the app's callback address.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}
}
