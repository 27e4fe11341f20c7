package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.press;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.MenuScreensSnoozeTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.elmelia.models.Attachment2;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.Strings;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.utils.AppUtils;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.jalnetor.commons.utils.HtmlUtils;

import java.time.Duration;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Compose screen extras: a quick response made in its settings screen and inserted from the overflow menu, the body's Undo and Redo, bold from the editor toolbar, a send delay shown and cancelled in its bar, delayed send (its row in Drafts marked and labelled with its recipient), discard, and a delayed message sent at its time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ComposeExtrasTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void templateAndBoldReachTheSentHtmlAndDelayedSendWaits() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		// Settings, Quick responses, Add: the text is typed in the editor, which keeps it on back.
		Activity responses = SettingsTest.openRow(Strings.quickResponses());
		FolderManagementTest.chooseFromMenu(responses, Strings.add());
		Activity editor = SettingsTest.open(shadowOf(responses).getNextStartedActivity());
		SettingsTest.find(editor.getWindow().getDecorView(), EditText.class).setText("Thanks, see you there.");
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals(1, ((ListView) responses.findViewById(android.R.id.list)).getAdapter().getCount());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Friday");
		chooseFromOverflow(compose, "Insert quick response");
		ArrayList<View> response = new ArrayList<>();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewsWithText(response, "Thanks, see you there.", View.FIND_VIEWS_WITH_TEXT);
		tap(response.get(0));
		// The response goes in above the default signature.
		EditText body = compose.findViewById(R.id.text);
		String shown = body.getText().toString();
		String signature = HtmlUtils.htmlToPlainText(Preferences.getCurrent().defaultSignature).trim();
		assertEquals("Thanks, see you there.", shown.substring(0, shown.lastIndexOf(signature)).trim());
		// The selection stands for the user's: a tap in this body gets an offset before 0 from Robolectric's text layout.
		body.requestFocus();
		body.setSelection(0, 6);
		// The toolbar's third button, Select text, shows the editor toolbar with Bold.
		tap(((ViewGroup) compose.findViewById(R.id.toolbar_left)).getChildAt(2));
		tap(compose.findViewById(R.id.bold));

		// A send delay shows in its bar, its text above the bar's Edit and Cancel; Cancel drops it and the message goes at once.
		chooseFromOverflow(compose, "Add send delay");
		AlertDialog delay = ShadowAlertDialog.getLatestAlertDialog();
		tap(RowSwipeTest.labelled(delay.getWindow().getDecorView(), "10 min. later"));
		tap(delay.getButton(AlertDialog.BUTTON_POSITIVE));
		ViewGroup bar = compose.findViewById(R.id.send_later_bar);
		View text = RowSwipeTest.labelled(bar, "10 min(s) later");
		View cancel = RowSwipeTest.labelled(bar, "Cancel");
		assertTrue(text != null && text.isShown() && text.getHeight() > 0);
		int[] textAt = new int[2];
		int[] cancelAt = new int[2];
		text.getLocationInWindow(textAt);
		cancel.getLocationInWindow(cancelAt);
		assertTrue("the buttons are not below the text", cancelAt[1] >= textAt[1] + text.getHeight());
		tap(cancel);
		assertEquals(0, bar.getHeight());
		tap(((ViewGroup) compose.findViewById(R.id.toolbar_right)).getChildAt(0));
		await(() -> mail.server.getReceivedMessages().length == 1);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		Multipart alternative = (Multipart) sent.getContent();
		String html = alternative.getBodyPart(alternative.getCount() - 1).getContent().toString();
		assertTrue(html, html.contains("<b>Thanks"));

		// Delayed send (the overflow's Add send delay, "10 min. later"): the message waits in Drafts with its send time,
		// which the start reschedules from (DelayedSendTimer.rescheduleAll).
		compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Later");
		command(compose, "Add send delay");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ArrayList<View> option = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(option, "10 min. later", View.FIND_VIEWS_WITH_TEXT);
		tap(option.get(0));
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		command(compose, "Send");
		assertTrue(compose.isFinishing());
		await(() -> AppUtils.getModel().getDrafts().size() == 1);
		long wait = AppUtils.getModel().getDrafts().get(0).sendTime.getTime() - System.currentTimeMillis();
		assertTrue(wait > 9 * 60000 && wait <= 10 * 60000);
		assertEquals(1, LocalFolders.getDraftsFolder().getAllUids().size());
		assertEquals(1, mail.server.getReceivedMessages().length);

		// Its row in Drafts (the folders screen's Local tab) shows the delay mark.
		ListView rows = FolderManagementTest.openLocalFolder(InboxSyncTest.openInbox(), Strings.drafts()).findViewById(android.R.id.list);
		await(() -> InboxSyncTest.row(rows, "Later") != null && InboxSyncTest.row(rows, "Later").findViewById(R.id.delay).getVisibility() == View.VISIBLE);
		// It names its recipient as the recipient.
		assertEquals("To: bob@example.org", ((TextView) InboxSyncTest.row(rows, "Later").findViewById(R.id.sender)).getText().toString());

		// Discard, with Confirm delete off as at start, drops the message at once: nothing more waits in Drafts or reaches the server.
		ActivityController<MessageComposeActivity> discarded = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible();
		compose = discarded.get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Never mind");
		// With the body in focus the toolbar's first two buttons, Undo and Redo, take back the last typing and put it again.
		body = compose.findViewById(R.id.text);
		String typed = body.getText().toString();
		tap(body);
		body.getText().insert(0, "Yes. ");
		ViewGroup undoRedo = compose.findViewById(R.id.toolbar_left);
		tap(undoRedo.getChildAt(0));
		assertEquals(typed, body.getText().toString());
		tap(undoRedo.getChildAt(1));
		assertEquals("Yes. " + typed, body.getText().toString());
		chooseFromOverflow(compose, "Discard");
		assertTrue(compose.isFinishing());
		// The system then ends the screen; a screen only closed would save its draft on the way.
		discarded.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, LocalFolders.getDraftsFolder().getAllUids().size());
		assertEquals(1, mail.server.getReceivedMessages().length);

		// Delayed to Desired Time, a minute on in the time picker: at its time it goes to the server and leaves Drafts for Sent.
		MenuScreensSnoozeTest.waitPastMidnight(2);
		compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Soon");
		((TextView) compose.findViewById(R.id.text)).setText("See you at noon.");
		command(compose, "Add send delay");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar at = MenuScreensSnoozeTest.desiredTime(dialog, 1);
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		command(compose, "Send");
		await(() -> InboxSyncTest.row(rows, "Soon") != null);
		assertEquals(1, mail.server.getReceivedMessages().length);
		// The program keeps the time by the device's clock (a timer thread), so the test waits for it.
		MenuScreensSnoozeTest.sleepUntil(at.getTimeInMillis());
		await(() -> mail.server.getReceivedMessages().length == 2 && InboxSyncTest.row(rows, "Soon") == null);
		MimeMessage soon = mail.server.getReceivedMessages()[1];
		assertEquals("Soon", soon.getSubject());
		assertEquals("bob@example.org", soon.getAllRecipients()[0].toString());
		assertEquals("See you at noon.", ((Multipart) soon.getContent()).getBodyPart(0).getContent().toString().trim());
		assertEquals(1, LocalFolders.getDraftsFolder().getAllUids().size());
		List<String> sentSubjects = new ArrayList<>();
		for (Integer uid : LocalFolders.getSentFolder().getAllUids()) {
			sentSubjects.add(LocalFolders.getSentFolder().findByMessageId("" + uid).subject);
		}
		assertTrue(sentSubjects.toString(), sentSubjects.contains("Soon"));
	}

	/**
	 * The compose screen's command with this label: its toolbar button, whose label a long press shows, or else
	 * the overflow menu's item.
	 */
	public static void command(MessageComposeActivity compose, String label) {
		for (int bar : new int[] { R.id.toolbar_right, R.id.toolbar_left }) {
			ViewGroup buttons = compose.findViewById(bar);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				View button = buttons.getChildAt(i);
				if (button.getId() != R.id.overflow && button.isShown()) {
					press(button);
					if (label.equals(ShadowToast.getTextOfLatestToast())) {
						tap(button);
						return;
					}
				}
			}
		}
		chooseFromOverflow(compose, label);
	}

	/**
	 * The compose screen's overflow button, then its item with this label.
	 */
	static void chooseFromOverflow(MessageComposeActivity compose, String label) {
		tap(compose.findViewById(R.id.overflow));
		chooseFromPopup(label);
	}

	/**
	 * The shown popup's row with this label; where the list holds more rows than it shows, a finger drags it up.
	 */
	public static void chooseFromPopup(String label) {
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < 5; i++) {
			View row = RowSwipeTest.labelled(items, label);
			if (row != null) {
				View item = (View) row.getParent();
				if (item.getTop() >= 0 && item.getBottom() <= items.getHeight()) {
					tap(item);
					return;
				}
			}
			drag(items, -items.getHeight() / 2);
		}
		throw new AssertionError("no menu item " + label);
	}

	/**
	 * DOWN at the view's middle, MOVEs by dy in steps, UP.
	 */
	private static void drag(View view, int dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f - dy / 2f;
		long down = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * An attached image's menu button, on its row, offers Open and Resize; Resize at 50% sends the
	 * image at half its size, and a draft saved after the resize holds the image at half its size.
	 * The signature, touched in the body, is edited in its dialog and the mail goes with the new one.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageAttachmentsMenuResizesIt() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		ActivityController<MessageComposeActivity> screen = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible();
		MessageComposeActivity compose = screen.get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Photo");
		command(compose, "Attach file");
		shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ViewGroup rows = compose.findViewById(R.id.attachments_container);
		await(() -> rows.getChildCount() == 1);
		// The user leaves the screen and comes back: the draft is saved with the image as attached.
		screen.pause().resume();
		MessageFolder drafts = LocalFolders.getDraftsFolder();
		await(() -> drafts.count() == 1 && draftImageWidth(drafts) == 400);

		tap(rows.getChildAt(0).findViewById(R.id.overflow_button));
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			offered.add(((TextView) menu.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		assertEquals(List.of("Open", "Resize"), offered);
		tap(menu.getChildAt(1));
		ListView sizes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		await(() -> sizes.getChildCount() > 4);
		assertEquals("50% (150 x 200)", ((TextView) sizes.getChildAt(4)).getText().toString());
		tap(sizes.getChildAt(4));
		// Leaving again saves the draft anew, now with the resized image.
		screen.pause().resume();
		await(() -> draftImageWidth(drafts) == 200);

		// A touch on the signature in the body opens its editor with the signature alone; what is typed there replaces it.
		EditText body = compose.findViewById(R.id.text);
		String signature = HtmlUtils.htmlToPlainText(Preferences.getCurrent().defaultSignature).trim();
		int at = body.getText().toString().indexOf(signature);
		tapText(body, at, at + signature.length());
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(editor.isShowing());
		EditText edited = SettingsTest.find(editor.getWindow().getDecorView(), EditText.class);
		assertEquals(signature, edited.getText().toString().trim());
		edited.setText("Cheers, Alice");
		tap(editor.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(body.getText().toString(), body.getText().toString().contains(signature));

		command(compose, "Send");
		await(() -> mail.server.getReceivedMessages().length == 1);
		Multipart parts = (Multipart) mail.server.getReceivedMessages()[0].getContent();
		Bitmap sent = BitmapFactory.decodeStream(parts.getBodyPart(parts.getCount() - 1).getInputStream());
		assertEquals(200, sent.getWidth());
		assertEquals(150, sent.getHeight());
		String text = ((Multipart) parts.getBodyPart(0).getContent()).getBodyPart(0).getContent().toString();
		assertTrue(text, text.contains("Cheers, Alice") && !text.contains(signature));
	}

	/**
	 * A finger's tap on the body where it shows a character between start and end.
	 */
	private static void tapText(EditText body, int start, int end) {
		for (int y = 0; y < body.getHeight(); y += 4) {
			for (int x = 0; x < body.getWidth(); x += 4) {
				int offset = body.getOffsetForPosition(x, y);
				if (offset > start && offset < end - 1) {
					int[] at = new int[2];
					body.getLocationInWindow(at);
					long now = SystemClock.uptimeMillis();
					View root = body.getRootView();
					root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
					root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					return;
				}
			}
		}
		throw new AssertionError("the body does not show " + body.getText().subSequence(start, end));
	}

	private static int draftImageWidth(MessageFolder drafts) {
		List<Attachment2> attached = drafts.findById(0).attachments;
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(attached.get(attached.size() - 1).getUri2()))) {
			return BitmapFactory.decodeStream(in).getWidth();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
