// Stand-in for com.nordenor.android.sdk.listeners.ClientAdListener (AdClient ad SDK, not served): banner ad callbacks.
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

public interface ClientAdListener {
	void onReceivedAd(AbstractAdClientView adView);

	void onLoadingAd(AbstractAdClientView adView, String message);

	void onFailedToReceiveAd(AbstractAdClientView adView);

	void onClosedAd(AbstractAdClientView adView);

	void onClickedAd(AbstractAdClientView adView);
}
