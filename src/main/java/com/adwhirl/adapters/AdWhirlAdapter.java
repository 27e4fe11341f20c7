package com.adwhirl.adapters;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.obj.Ration;

import java.lang.ref.WeakReference;

/**
 * Runs one ration of the rotation. Every network here is reached through the custom event
 * methods of the layout's AdWhirl interface, so each ration gets a CustomEventAdapter.
 */
public abstract class AdWhirlAdapter {
	protected final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference;
	protected Ration ration;

	public AdWhirlAdapter(AdWhirlLayoutController adWhirlLayout, Ration ration) {
		this.adWhirlLayoutReference = new WeakReference<AdWhirlLayoutController>(adWhirlLayout);
		this.ration = ration;
	}

	/**
	 * Makes the adapter for the ration, asks it for an ad and returns it, so the layout can tell
	 * it willDestroy() when the next one comes.
	 */
	public static AdWhirlAdapter handle(int cyclePriority, AdWhirlLayoutController adWhirlLayout, Ration ration) {
		AdWhirlAdapter adapter = new CustomEventAdapter(adWhirlLayout, ration);
		adapter.handle(cyclePriority);
		return adapter;
	}

	public abstract void handle(int cyclePriority);

	public void willDestroy() {
	}
}
