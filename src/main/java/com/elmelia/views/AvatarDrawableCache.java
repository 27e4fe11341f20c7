/*
 * Caches one letter-avatar ShapeDrawable per letter and color pair in a map owned by a lazily
 * created singleton, so views showing the same initial and color share one drawable instance.
 * Entries are never removed. Lookups are timed with diagnosticQ and creations with diagnosticR.
 */
package com.elmelia.views;

import android.graphics.drawable.ShapeDrawable;

import com.jalnetor.ui.Lazy;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.utils.MailUtils;

import java.util.Map;

public class AvatarDrawableCache {
	private Map<CacheKey, ShapeDrawable> cache;

	private static class CacheKey {
		public String letter;
		public Integer color;

		/**
		 * Equality and hash both use letter and color, so two keys built from the same pair find
		 * the same map entry.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof CacheKey)) {
				return false;
			}
			CacheKey other = (CacheKey) o;
			if (AppUtils.notEqual(letter, other.letter))
				return false;
			if (AppUtils.notEqual(color, other.color))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			return AppUtils.hashOf(letter, color);
		}
	}

	public CacheKey createKey(String letter, int color) {
		CacheKey key = new CacheKey();
		key.letter = letter;
		key.color = color;
		return key;
	}

	public AvatarDrawableCache() {
		cache = AppUtils.newHashMap();
	}

	public ShapeDrawable getDrawable(String letter, int color) {
		MessageListDiagnostics.diagnosticQ.start();
		try {
			CacheKey key = createKey(letter, color);
			ShapeDrawable drawable = cache.get(key);
			// A miss creates the drawable once and stores it; later calls with the same pair
			// return that same instance.
			if (drawable == null) {
				drawable = createDrawable(letter, color);
				cache.put(key, drawable);
			}

			return drawable;
		} finally {
			MessageListDiagnostics.diagnosticQ.stop();
		}
	}

	private ShapeDrawable createDrawable(String letter, int color) {
		MessageListDiagnostics.diagnosticR.start();
		try {
			return new ShapeDrawable(MailUtils.getLetterShape(letter, color));
		} finally {
			MessageListDiagnostics.diagnosticR.stop();
		}
	}

	private static Lazy<AvatarDrawableCache> instance = new Lazy<AvatarDrawableCache>() {
		@Override
		protected AvatarDrawableCache create() {
			return new AvatarDrawableCache();
		}
	};

	public static AvatarDrawableCache getInstance() {
		return instance.getValue();
	}

}
