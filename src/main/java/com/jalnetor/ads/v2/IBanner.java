/*
 * Banner that loads itself into a container, reporting through callbacks.
 */
package com.jalnetor.ads.v2;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBanner {
	void addViewAndLoad(Activity activity, ViewGroup container, IBannerCallbacks callback);

	void destroy();

}
