// Stand-in for com.nordenor.android.sdk.nativeads.AdClientNativeAd (AdClient ad SDK, not served): a native ad whose loads report no fill.
package com.nordenor.android.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nordenor.android.sdk.type.ParamsType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AdClientNativeAd {
	private final Queue<String> logMessages = new LinkedList<String>();
	private final Map<ParamsType, Object> configuration = new HashMap<ParamsType, Object>();
	private AdClientNativeAdRenderer renderer;
	private ClientNativeAdListener listener;
	private View view;

	public AdClientNativeAd(Context context) {
	}

	public void setConfiguration(Context context, Map<ParamsType, Object> configuration) {
		this.configuration.clear();
		this.configuration.putAll(configuration);
	}

	public void setRenderer(AdClientNativeAdRenderer renderer) {
		this.renderer = renderer;
	}

	public void setClientNativeAdListener(ClientNativeAdListener listener) {
		this.listener = listener;
	}

	public void load(Context context) {
		final ClientNativeAdListener l = listener;
		logMessages.add("No fill");
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onFailedToReceiveAd(AdClientNativeAd.this, true);
				}
			});
		}
	}

	public View getView(Activity activity) {
		if (view == null && renderer != null) {
			view = renderer.createView(activity);
		}
		return view;
	}

	public Queue<String> getLogMessages() {
		return logMessages;
	}

	public void resume(Context context) {
	}

	public void pause() {
	}

	public void destroy() {
		listener = null;
		view = null;
	}
}
