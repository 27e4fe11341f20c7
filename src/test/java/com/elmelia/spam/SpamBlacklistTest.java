package com.elmelia.spam;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.preferences.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The blacklist screen's rows: Edit changes an entry, Delete (once confirmed) removes one. Its own
 * class (one program start per JVM): AppUtils keeps the first start's application bus, which
 * carries the lists' change notice, in a static field, so in SpamTest the screen of a later start
 * would not hear of a removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class SpamBlacklistTest {
	@Test
	public void rowsEditAndRemoveTheirEntries() {
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "Pill Shop <shop@pills.example>");
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "offers@deals.example");
		SpamBlacklistActivity screen = Robolectric.buildActivity(SpamBlacklistActivity.class).setup().visible().get();
		ListView blacklist = SettingsTest.find(screen.getWindow().getDecorView(), ListView.class);
		await(() -> shownEntry(blacklist, "Pill Shop <shop@pills.example>") != null && shownEntry(blacklist, "offers@deals.example") != null);

		// A row's Edit opens its address to change, and the row lists the change.
		tap(shownEntry(blacklist, "offers@deals.example").findViewById(R.id.edit));
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Strings.blacklistEditTitle(), shadowOf(edit).getTitle().toString());
		SettingsTest.find(edit.getWindow().getDecorView(), EditText.class).setText("offers@sales.example");
		tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> shownEntry(blacklist, "offers@sales.example") != null);
		assertEquals(SpamVerdict.Spam, SpamClassifier.lookupSender("offers@sales.example"));

		// A row's Delete, once confirmed, removes that entry and keeps the other.
		View pills = shownEntry(blacklist, "Pill Shop <shop@pills.example>");
		tap(pills.findViewById(R.id.remove));
		tap(pills.findViewById(R.id.confirm_delete));
		await(() -> blacklist.getAdapter().getCount() == 1 && shownEntry(blacklist, "Pill Shop <shop@pills.example>") == null);
		assertEquals("offers@sales.example", ((SpamBlacklistItem) blacklist.getAdapter().getItem(0)).addressString);
		assertEquals(SpamVerdict.CanNotDecide, SpamClassifier.lookupSender("shop@pills.example"));

		// Editing an entry to another entry's address leaves one entry for that address.
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "promo@deals.example");
		await(() -> shownEntry(blacklist, "promo@deals.example") != null);
		tap(shownEntry(blacklist, "offers@sales.example").findViewById(R.id.edit));
		AlertDialog merge = ShadowAlertDialog.getLatestAlertDialog();
		SettingsTest.find(merge.getWindow().getDecorView(), EditText.class).setText("promo@deals.example");
		tap(merge.getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> shownEntry(blacklist, "offers@sales.example") == null);
		assertEquals(1, blacklist.getAdapter().getCount());
	}

	/**
	 * The list's row that shows this address, as the screen shows it, or null.
	 */
	private static View shownEntry(ListView list, String address) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (address.equals(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
