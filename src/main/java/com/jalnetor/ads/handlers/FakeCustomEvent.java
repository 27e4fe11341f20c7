/*
 * Test ad source that needs no network. It counts a request and builds a vertical LinearLayout
 * holding a 320 by 50 dp colored text view reading FakeCustomEvent. It then posts that layout to
 * the AdWhirl layout's handler to be pushed as the shown view, and reports success.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;

import app.reflect.ViewBuilder;

public class FakeCustomEvent {

	private static final String ID = "Fake";

	public static void handle(int adNetworkID, Activity context, AdWhirlLayoutController adWhirlLayout) {
		track("handle");

		AdStatistic.request(ID);

		LinearLayout linearLayout = new LinearLayout(context);
		ViewBuilder parent = ViewBuilder.wrap(linearLayout) // LinearLayout
				.setOrientation2(LinearLayout.VERTICAL);

		ViewBuilder.addChildView(parent, new TextView(context)) //
				.setTextValue("FakeCustomEvent") //
				.setBackgroundColor(0xFF90CC90) //
				.setWidthOnly(DpUtils.dp(320)) //
				.setHeight(DpUtils.dp(50)) //
				.setPadding(DpUtils.dp(4)) //
				.setTextColor(Color.BLACK)//
		;

		// The push runs later, on the handler's looper, while onSuccess below is reported at once.
		// Success may therefore be signalled before the view is attached.
		Handler handler = adWhirlLayout.handler;
		AdWhirlLayoutController.PushSubViewRunnable pushSubViewRunnable = new AdWhirlLayoutController.PushSubViewRunnable(
				adWhirlLayout, parent.getViewGroup());
		handler.post(pushSubViewRunnable);

		AdWhirlUtils.onSuccess(adNetworkID, ID, AndroidUtils.weakRefOf(adWhirlLayout));
	}

	// //////////
	// Tracks //
	// //////////

	private static void track(String format, Object... arguments) {
		AdWhirlUtils.track(ID, format, arguments);
	}

}
