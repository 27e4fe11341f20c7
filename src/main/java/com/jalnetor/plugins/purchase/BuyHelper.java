/*
 * Runs the subscription purchase flow for one activity, which must also be an ActivityHost.
 * buyAsync moves the work to a background thread because chooseProduct blocks twice: first on the
 * product query, then on the chooser dialog shown on the UI thread. A chosen product goes to
 * BillingManager.launchPurchase, and a null choice ends the flow with no message. Any Throwable is
 * logged, tracked and shown to the user as a summary dialog.
 */
package com.jalnetor.plugins.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.android.billingclient.api.SkuDetails;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.billing.v2.BillingManager;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.calling.BackgroundCalls;
import com.elmelia.calling.BlockingResult;
import com.elmelia.calling.ResultTask;

import java.util.List;

public class BuyHelper {

	private BillingManager billing;

	private List<String> skus;
	private Activity activity;

	public BuyHelper(Activity activity, PluginCache pluginCache) {
		this.activity = activity;
		skus = pluginCache.getSkus();

		billing = BillingManager.getInstance();
	}

	/**
	 * Shows the product chooser on the activity and blocks until the user picks a product
	 * or dismisses the dialog.
	 */
	private SkuDetails pickProduct(final Context context, final List<SkuDetails> products) throws Exception {
		// Completed from the UI thread by the dialog callbacks and awaited below on the calling
		// background thread.
		final BlockingResult result = BackgroundCalls.newResult();

		ResultTask task = new ResultTask() {
			@Override
			public Object run() throws Exception {
				new ProductChooserDialog(context, products) {
					@Override
					protected void onProductChosen(SkuDetails product) {
						// On a tap, this runs before the dialog is dismissed, so the chosen value
						// is set before onFinally.
						result.onSuccess(product);
					}

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Reached on every close, including Cancel; when no product was tapped,
						// only onFinally is signalled.
						result.onFinally();
					}
				};
				return null;
			}
		};

		// Because of this cast, the context passed in must be an ActivityHost.
		BackgroundCalls.runOnActivityWaiting((ActivityHost) context, task, result);

		SkuDetails product = (SkuDetails) BackgroundCalls.await(result);

		return product;
	}

	public void buyAsync() {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				buyInBackground();
			}
		});
	}

	protected void buyInBackground() {
		logBuy("[buyInBackground]");
		try {
			// Checked before any product query, so devices without subscription support get a
			// plain message instead of an error.
			if (!BillingManager.getInstance().isSubscriptionSupported()) {
				showMessage("Subscriptions not supported on your device yet. Sorry!");
				return;
			}

			SkuDetails product = chooseProduct(skus);

			// Null is taken as the chooser closing without a pick; nothing is shown to the user.
			if (product == null) {
				return;
			}

			billing.launchPurchase(activity, product);

		} catch (Throwable e) {
			logBuy("[buyInBackground] failure");
			complain2(e);
		}
	}

	private SkuDetails chooseProduct(List<String> skus) throws Throwable {
		logBuy("[chooseProduct] choosen product from skus: %s", StringUtils.join(skus, ", "));

		List<SkuDetails> products = (List<SkuDetails>) AppUtils.awaitResult(billing.queryProducts(skus));

		SkuDetails product = pickProduct(getContext(), products);
		if (product == null) {
			logBuy("[chooseProduct] choosen product is null");
		} else {
			logBuy("[chooseProduct] choosen product: sku = %s, title = %s", product.n(), product.p());
		}

		return product;
	}

	private Context getContext() {
		return activity;
	}

	private static void logBuy(String format, Object... args) {
		if (Track.isDisabled("Purchase")) {
			return;
		}
		Track.me("Purchase", "[BuyHelper] %s", String.format(format, args));
	}

	void showMessage(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				AlertHelper.show(getActivity(BuyHelper.this), message);
			}

		});
	}

	private void runOnUi(Runnable r) {
		// The activity must implement ActivityHost, or this cast throws ClassCastException.
		ActivityHost host = (ActivityHost) activity;
		host.runOnUi(r);
	}

	static Activity getActivity(BuyHelper helper) {
		return helper.activity;
	}

	protected void complain2(final Throwable e) {
		logBuy("complain() / %s", e);
		Track.it(e);
		runOnUi(new Runnable() {
			@Override
			public void run() {
				PurchaseDialogs.showMessage(getActivity(BuyHelper.this), ThrowableUtils.getSummary(e));
			}
		});
	}

}
