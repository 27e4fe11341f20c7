package com.elmelia.autocompletion;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.NotificationUtils;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.library.R;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.ical.InvitationTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Message;

/**
 * Typing in the compose screen's To field: its adapter offers the device's contacts (the host's
 * contacts provider) and the addresses recently sent to (ReplyToStore, filled by each send) with
 * the name typed. Its Add recipients picker lists those addresses; touched rows are ticked and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class CompletionTest {
	/** The device's contacts provider, holding one contact with an email address. */
	public static class DeviceContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] { "_id", "data1", "display_name" });
			if (uri.getPath().endsWith("/data/emails") && selection == null) {
				Map<String, Object> row = new HashMap<>();
				row.put("_id", 7L);
				row.put("data1", "alice@example.org");
				row.put("data4", "Alice Smith"); // Email.DISPLAY_NAME, the column the program reads
				row.put("lookup", "alice");
				row.put("raw_contact_id", 7L);
				Object[] values = new Object[c.getColumnCount()];
				for (int i = 0; i < values.length; i++) {
					values[i] = row.get(c.getColumnName(i));
				}
				c.addRow(values);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void toFieldOffersDeviceContactsAndRecentCorrespondents() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
		DependencyLocator.getInstance3(ContactsCache.class).clearCache();
		InboxSyncTest.addImapAccount(mail.server);
		// A mail sent from compose records its recipients, the name as typed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class)
				.putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("Bob Jones <bob@example.org>, carol@example.org");
		ComposeExtrasTest.command(compose, "Send");
		await(() -> mail.server.getReceivedMessages().length == 2);
		assertEquals("Bob Jones <bob@example.org>", mail.server.getReceivedMessages()[0].getRecipients(Message.RecipientType.TO)[0].toString());

		compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
		AutoCompleteTextView to = compose.findViewById(R.id.to).findViewById(R.id.edit);

		assertEquals(List.of("alice@example.org"), offered(to, "smith"));
		assertEquals(List.of("bob@example.org"), offered(to, "jon"));
		View shown = to.getAdapter().getView(0, null, new FrameLayout(compose));
		assertEquals("Bob Jones <bob@example.org>", ((TextView) shown.findViewById(R.id.text1)).getText().toString());
		// Most recent first.
		assertEquals(List.of("carol@example.org", "bob@example.org"), offered(to, "example.org").subList(0, 2));

		// A name whose capital İ lowercases to two chars: the typed word is bolded where it stands.
		compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("İlker Yılmaz <ilker@example.org>");
		ComposeExtrasTest.command(compose, "Send");
		await(() -> mail.server.getReceivedMessages().length == 3);
		compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
		to = compose.findViewById(R.id.to).findViewById(R.id.edit);
		assertEquals(List.of("ilker@example.org"), offered(to, "yılmaz"));
		Spanned name = (Spanned) ((TextView) to.getAdapter().getView(0, null, new FrameLayout(compose)).findViewById(R.id.text1)).getText();
		StyleSpan bold = name.getSpans(0, name.length(), StyleSpan.class)[0];
		assertEquals("Yılmaz", name.subSequence(name.getSpanStart(bold), name.getSpanEnd(bold)).toString());

		// Recorded correspondents are kept for the next start.
		List<String> stored = new ArrayList<>();
		for (ReplyRow row : ReplyRow.getAll()) {
			stored.add(row.email);
		}
		assertTrue(stored.toString(), stored.contains("bob@example.org") && stored.contains("carol@example.org"));

		// The picker (the To row's toolbar button, Add recipients, shown while To has the focus) lists
		// both; each row touched is ticked and counted.
		compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		assertTrue(compose.findViewById(R.id.to).findViewById(R.id.edit).hasFocus());
		ViewGroup toolbar = compose.findViewById(R.id.toolbar_left);
		assertEquals(1, toolbar.getChildCount());
		NavDrawerTest.tap(toolbar.getChildAt(0));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ContactPickerDialog && picker.isShowing());
		ListView rows = picker.findViewById(android.R.id.list);
		NavDrawerTest.tap(pickerRow(rows, "bob@example.org"));
		NavDrawerTest.tap(pickerRow(rows, "carol@example.org"));
		int ticked = NotificationUtils.getAccentColor(compose);
		assertEquals(ticked, ((ColorDrawable) pickerRow(rows, "bob@example.org").getBackground()).getColor());
		assertEquals(ticked, ((ColorDrawable) pickerRow(rows, "carol@example.org").getBackground()).getColor());
		assertEquals("2", shadowOf(picker).getTitle().toString());
		// The picker's own Close (its bar) keeps the selection: To holds both.
		NavDrawerTest.tap(InvitationTest.find(picker.getWindow().getDecorView(), Strings.getCloseLabel()));
		assertFalse(picker.isShowing());
		String recipients = ((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).getText().toString();
		assertTrue(recipients, recipients.contains("bob@example.org") && recipients.contains("carol@example.org"));
	}

	/**
	 * The picker's row shown for the address.
	 */
	private static View pickerRow(ListView rows, String address) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (address.equals(((TextView) rows.getChildAt(i).findViewById(R.id.text2)).getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + address);
	}

	private static List<String> offered(AutoCompleteTextView to, String typed) {
		ContactAdapter adapter = (ContactAdapter) to.getAdapter();
		// Typed: each key goes in at the cursor.
		to.setText("");
		to.append(typed);
		long end = System.currentTimeMillis() + 10000;
		while (!typed.equals(((ContactFilter) adapter.getFilter()).getLastConstraint())) {
			assertTrue("filter did not publish", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> r = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			r.add(((ContactInfo) adapter.getItem(i)).address);
		}
		return r;
	}
}

