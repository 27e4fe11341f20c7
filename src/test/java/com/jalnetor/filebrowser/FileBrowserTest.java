package com.jalnetor.filebrowser;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.adapter.FileListAdapter;
import com.jalnetor.filebrowser.clouds.CloudBrowserController;
import com.jalnetor.filebrowser.operations.OperationFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The local file browser (its list, folder operations and pick) in the activity type it takes,
 * and the picked file handed to compose's attach request. No screen of this version hosts the
 * browser: compose's attach command asks the system picker, whose result has the same form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class FileBrowserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void browseCreateDeleteAndAttachPickedFile() throws Exception {
		File root = tmp.newFolder("storage");
		new File(root, "Photos").mkdir();
		new File(root, "report.txt").createNewFile();
		Intent options = new Intent().putExtra("com.jalnetor.filebrowser.extra.DISABLE_CLOUDS", true)
				.putExtra("com.jalnetor.filebrowser.extra.START_FOLDER", root.getPath());
		MyActivity browser = Robolectric.buildActivity(MyActivity.class, options).setup().get();
		browser.setContentView(R.layout.fbrowse_listview_main);
		ListView list = browser.findViewById(android.R.id.list);
		CloudBrowserController controller = new CloudBrowserController(browser, list);
		controller.addCloudAdapter();
		FileListAdapter adapter = (FileListAdapter) controller.getCurrentAdapter();
		assertEquals("Photos", name(list, 0));
		assertEquals("report.txt", name(list, 1));
		assertEquals("1", ((TextView) browser.findViewById(R.id.fbrowse_textview_files)).getText().toString());

		list.performItemClick(null, 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(adapter.isSelectionEnabled());
		assertEquals(2, list.getAdapter().getCount());

		createFolder(adapter, browser, root, "Docs");
		assertEquals("Create folder ok", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
		createFolder(adapter, browser, root, "Docs");
		assertEquals("Create folder error", ShadowToast.getTextOfLatestToast());
		createFolder(adapter, browser, root, "no/such");
		assertEquals("Create folder error", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root, "no").exists());

		OperationFactory.createForAction(OperationFactory.REMOVE, adapter).bind(new File(root, "Docs"), browser);
		confirm();
		assertFalse(new File(root, "Docs").exists());
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 1, 1);
		assertTrue(browser.isFinishing());
		Intent picked = shadowOf(browser).getResultIntent();

		AccountSetupTest.addImapAccount(mail.server, EMAIL, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
		compose.handleCommand(2);
		Intent request = shadowOf(compose).getNextStartedActivityForResult().intent;
		shadowOf(compose).receiveResult(request, shadowOf(browser).getResultCode(), picked);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(compose.getWindow().getDecorView(), "report.txt"));
	}

	private static void createFolder(FileListAdapter adapter, MyActivity browser, File parent, String name) {
		OperationFactory.createForAction(OperationFactory.CREATE_FOLDER, adapter).bind(parent, browser);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.fbrowse_rename)).setText(name);
		confirm();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String name(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.fbrowse_item_textview_name)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
