/*
 * Application base class. It runs DexLoader.install once the base context is attached, then in
 * onCreate builds the shared AppCore with an ads core from the subclass and publishes it in the
 * static services field.
 */
package com.elmelia;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.jalnetor.ads.IAdsCore;
import com.jalnetor.plugin.DexLoader;

public abstract class MyApplication extends MultiDexApplication {
	public static AppCore services;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		DexLoader.install(this);
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate() {
		// services stays null until this line runs, so earlier readers of MyApplication.services
		// see null.
		services = new AppCore(this, createAdsCore());
		services.initialize();
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onLowMemory() {
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onTerminate() {
	}

	abstract IAdsCore createAdsCore();
}
