/*
 * Loads a class from a dex archive bundled under the resource id resid. Before it does, it points
 * the plugin's own IoC class at a lookup that resolves types through this app's DependencyLocator.
 * Any failure is rethrown unchecked.
 */
package com.jalnetor.ads.plugin;

import android.content.Context;

import com.jalnetor.ads.interfaces.IocInterface;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.DexLoaderHelper;

public class AdsPlugin {
	public static int resid;

	public static Class<?> load() {
		// Zero is treated as unset, so nothing is loaded and callers get null.
		if (resid == 0)
			return null;

		try {
			Context context = AppUtils.getContext();

			ClassLoader loader = DexLoaderHelper.createDexClassLoader(context, "ads_plugin.apk", resid);
			Class<?> clazzIoC = loader.loadClass("com.jalnetor.commons.dependency.IoC");
			// Replaces the impl field on the IoC class from the plugin's loader, so lookups made
			// inside the plugin are answered by the host.
			ReflectionUtils.setField(clazzIoC, "impl", new IocInterface() {

				@Override
				public <T> T get(Class<T> clazz) {
					return DependencyLocator.getInstance3(clazz);
				}

			});
			return (Class<?>) loader.loadClass("com.jalnetor.ads.AdsCore");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
