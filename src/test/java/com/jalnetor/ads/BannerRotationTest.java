package com.jalnetor.ads;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.diagnostics.statistics.ProviderStatistic;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The banner of the messages host: the start sets the ad SDKs up, the slot asks the network for a
 * bid; the stand-in never fills, so the slot stays empty and the failure is counted. A failure
 * while offline makes the rotation ask again as soon as the network is back (online it waits the
 * configured minutes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class BannerRotationTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void bannerAsksAndStaysEmptyWithoutFill() {
		AccountSetupTest.addImapAccount(mail.server, EMAIL, PASSWORD);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
		Preferences p = Preferences.getCopy();
		p.acceptedEulaVersion = 2;
		p.save();

		NetworkStatus network = AppUtils.getNetworkHelper();
		network.setDown();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		MessagesHostActivity host = Robolectric.buildActivity(MessagesHostActivity.class, next).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		// AppCore's start set the SDKs up (AdsCore.onCreateApplication).
		assertTrue(AdsConstants.admob.initialized);
		ProviderStatistic amazon = AdStatistic.get().get("AmazonAPSBanner");
		assertEquals(1, amazon.requests);
		assertEquals(1, amazon.networkIsDown);

		network.setUp(ConnectivityManager.TYPE_WIFI);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, amazon.requests);
		assertEquals(2, amazon.failed);
		network.setUp(ConnectivityManager.TYPE_WIFI);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, amazon.requests);
		ViewGroup slot = host.findViewById(R.id.ads_container);
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals(0, slot.getChildCount());
	}
}
