package com.jalnetor.plugins.purchase;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.elmelia.Strings;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.protection.LicenseManager;
import com.jalnetor.commons.protection.LicenseStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The spam plugin purchase that main settings offers: the store stand-in sells nothing, so the app
 * stays unpaid; only a purchase the store reports unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class PurchaseTest {

	@Before
	public void addAccount() {
		SettingsTest.addImapAccount();
	}

	@After
	public void clearPurchases() throws InterruptedException {
		SettingsTest.removeImapAccount();
		BillingClient.setTestPurchases(Collections.<Purchase>emptyList());
		BillingUtils.eventBus.fire(ChangeListener.class).onChanged();
		await(() -> !AppUtils.getJunkFilter().getState2().isPurchased());
	}

	@Test
	public void purchaseOffersNothingAndStaysUnpaidUntilTheStoreReportsOne() throws Exception {
		Activity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = find(settings.getWindow().getDecorView());
		assertTrue(rows(list).contains(Strings.purchase()));
		assertFalse(rows(list).contains(Strings.spamBlacklist()));

		int at = rows(list).indexOf(Strings.purchase());
		list.setSelection(at);
		shadowOf(Looper.getMainLooper()).idle();
		NavDrawerTest.tap(list.getChildAt(at - list.getFirstVisiblePosition()));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(plugin.R.string.choose_product), shadowOf(chooser).getTitle().toString());
		assertEquals(0, chooser.getListView().getAdapter().getCount());
		NavDrawerTest.tap(chooser.getButton(DialogInterface.BUTTON_NEGATIVE));
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(AppUtils.getJunkFilter().getState2().isPurchased());
		assertTrue(rows(list).contains(Strings.purchase()));
		assertNotEquals(LicenseStatus.Valid, DependencyLocator.getInstance3(LicenseManager.class).getStatus());

		// A purchase the store reports, announced as its purchases-updated callback does, unlocks
		// the blacklist.
		Purchase bought = new Purchase("{\"productId\":\"spam.annual\",\"purchaseToken\":\"t1\"}", "");
		BillingClient.setTestPurchases(Collections.singletonList(bought));
		BillingUtils.eventBus.fire(ChangeListener.class).onChanged();
		await(() -> rows(list).contains(Strings.spamBlacklist()));
		assertFalse(rows(list).contains(Strings.purchase()));
		assertTrue(bought.isAcknowledged());
	}

	private static List<String> rows(ListView list) {
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			keys.add(((PreferenceItem) list.getAdapter().getItem(i)).getKey());
		}
		return keys;
	}

	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
