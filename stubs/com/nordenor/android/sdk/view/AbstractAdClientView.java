// Stand-in for com.nordenor.android.sdk.view.AbstractAdClientView (AdClient ad SDK, not served): a view that loads no ad and reports no fill to its listeners.
package com.nordenor.android.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.ParamsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAdClientView extends RelativeLayout {
	private final List<ClientAdListener> listeners = new ArrayList<ClientAdListener>();
	private final Map<ParamsType, Object> configuration = new HashMap<ParamsType, Object>();

	public AbstractAdClientView(Context context) {
		super(context);
	}

	public void setConfiguration(Map<ParamsType, Object> configuration) {
		this.configuration.clear();
		this.configuration.putAll(configuration);
	}

	public void addClientAdListener(ClientAdListener listener) {
		listeners.add(listener);
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ClientAdListener listener : new ArrayList<ClientAdListener>(listeners)) {
					listener.onFailedToReceiveAd(AbstractAdClientView.this);
				}
			}
		});
	}
}
