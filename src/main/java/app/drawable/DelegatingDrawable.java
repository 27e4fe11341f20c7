/*
 * Wraps another Drawable and forwards drawing, sizing, state, bounds and scheduling calls to it,
 * so the wrapper draws and measures like the wrapped drawable. Only the wrapped reference is kept;
 * each forwarded call dereferences it, so passing null to the constructor fails on the first call.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class DelegatingDrawable extends Drawable {
	
	private Drawable wrapped;

	public DelegatingDrawable(Drawable drawable) {
		wrapped = drawable;
	}

	@Override
	public void clearColorFilter() {
		wrapped.clearColorFilter();
	}

	@Override
	public void draw(Canvas canvas) {
		wrapped.draw(canvas);
	}

	@Override
	public int getChangingConfigurations() {
		return wrapped.getChangingConfigurations();
	}

	@Override
	public ConstantState getConstantState() {
		return wrapped.getConstantState();
	}

	@Override
	public Drawable getCurrent() {
		return wrapped.getCurrent();
	}

	@Override
	public int getIntrinsicHeight() {
		return wrapped.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return wrapped.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return wrapped.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return wrapped.getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		return wrapped.getOpacity();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return wrapped.getPadding(padding);
	}

	@Override
	public int[] getState() {
		return wrapped.getState();
	}

	@Override
	public Region getTransparentRegion() {
		return wrapped.getTransparentRegion();
	}

	/**
	 * Invalidation goes through the wrapped drawable, so it reaches that drawable's own callback
	 * rather than one set on this wrapper.
	 */
	@Override
	public void invalidateSelf() {
		wrapped.invalidateSelf();
	}

	@Override
	public boolean isStateful() {
		return wrapped.isStateful();
	}

	/**
	 * Returns the wrapped drawable's mutated instance, not this wrapper, so a caller keeping the
	 * result no longer goes through the wrapper.
	 */
	@Override
	public Drawable mutate() {
		return wrapped.mutate();
	}

	@Override
	public void scheduleSelf(Runnable what, long when) {
		wrapped.scheduleSelf(what, when);
	}

	/**
	 * Alpha set here is dropped and never reaches the wrapped drawable, which keeps the alpha it
	 * already had.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		wrapped.setBounds(left, top, right, bottom);
	}

	@Override
	public void setChangingConfigurations(int configs) {
		wrapped.setChangingConfigurations(configs);
	}

	/**
	 * A ColorFilter object passed here is dropped; only the color-and-mode overload below forwards
	 * a filter to the wrapped drawable.
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public void setDither(boolean dither) {
		wrapped.setDither(dither);
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		wrapped.setFilterBitmap(filter);
	}

	@Override
	public boolean setState(int[] stateSet) {
		return wrapped.setState(stateSet);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		return wrapped.setVisible(visible, restart);
	}

	@Override
	public void unscheduleSelf(Runnable what) {
		wrapped.unscheduleSelf(what);
	}

	@Override
	public void setBounds(Rect bounds) {
		wrapped.setBounds(bounds);
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		wrapped.setColorFilter(color, mode);
	}

}
