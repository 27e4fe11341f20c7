package com.jalnetor.commons.utils.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws another drawable faded to half its opacity, the look of a disabled icon.
 */
public class DrawableWrapper extends Drawable {
	private static final int DISABLED_ALPHA = 128;
	private final Drawable inner;

	public DrawableWrapper(Drawable inner) {
		this.inner = inner;
		setBounds(inner.getBounds());
	}

	@Override
	public void draw(Canvas canvas) {
		inner.setAlpha(DISABLED_ALPHA);
		inner.draw(canvas);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		inner.setBounds(bounds);
	}

	@Override
	public int getIntrinsicWidth() {
		return inner.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return inner.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		inner.setAlpha(alpha * DISABLED_ALPHA / 255);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		inner.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
