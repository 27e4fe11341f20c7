/*
 * Caches icon drawables by resource id so that each one is loaded once per cache instance.
 * Theme-dependent ids come from a ThemeIcons object built from the constructor's context, and the
 * other icons use fixed resource ids. Every getter goes through getDrawableResource.
 */
package com.elmelia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Map;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class DrawableCache {
	private ThemeIcons iconIds;
	private Map<Integer, Drawable> cache = AndroidUtils.newHashMap();

	public DrawableCache(Context context) {
		iconIds = new ThemeIcons(context);
	}

	/**
	 * The first request for an id loads and stores the drawable; later calls return the same
	 * Drawable instance, so all callers share it.
	 */
	private Drawable getDrawableResource(int id) {
		if (!cache.containsKey(id)) {
			cache.put(id, AppUtils.getDrawableResource(id));
		}
		return cache.get(id);
	}

	public Drawable getAnsweredIcon() {
		return getDrawableResource(R.drawable.answered);
	}

	public Drawable getFlagIcon() {
		return getDrawableResource(iconIds.flagRes);
	}

	public Drawable getImportanceHighIcon() {
		return getDrawableResource(R.drawable.importance_high);
	}

	public Drawable getImportanceLowIcon() {
		return getDrawableResource(R.drawable.importance_low);
	}

	public Drawable getLockIcon() {
		return getDrawableResource(iconIds.lockRes);
	}

	public Drawable getPaperClipIcon() {
		return getDrawableResource(iconIds.smallPaperClipRes);
	}
}
