/*
 * Builds state-list drawables whose disabled look is a half-transparent copy wrapped by
 * DrawableWrapper, plus helpers for alpha, grayscale, copying and loading drawables from the app
 * context's resources. Copies are mutated before their alpha changes, so the enabled drawable
 * keeps full opacity.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.jalnetor.commons.utils.drawable.DrawableWrapper;

public class DrawableUtils {

	public static Drawable createEnabledDisabledDrawable(int resId) {
		StateListDrawable stateDrawable = new StateListDrawable();

		Drawable enabled = loadDrawable(resId);
		// The resource is loaded twice because drawables from one resource share state. The second
		// instance is mutated before dimming so the alpha change does not leak into the enabled
		// one.
		Drawable drawable = loadDrawable(resId);

		drawable = drawable.mutate();
		drawable = dimmed(drawable);
		Drawable disabled = toDisabledDrawable(drawable);

		// A state list takes the first matching entry, so the enabled entry must come before the
		// wildcard, which then catches every state without state_enabled.
		stateDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		stateDrawable.addState(StateSet.WILD_CARD, disabled);

		return stateDrawable;
	}

	public static Drawable makeDisabledStateful(Drawable regular) {
		Drawable alphaDrawable = copyDrawable(regular);
		alphaDrawable = dimmed(alphaDrawable);
		Drawable disabled = toDisabledDrawable(alphaDrawable);

		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[]{android.R.attr.state_enabled}, regular);
		stateDrawable.addState(StateSet.WILD_CARD, disabled);

		return stateDrawable;
	}

	public static Drawable dimmed(Drawable drawable) {
		// 127 of 255 is about half opacity, and the drawable passed in is changed in place and
		// returned.
		return setAlphaOf(drawable, 127);
	}

	public static Drawable grayscale(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns colors to gray, and the filter is set on the passed drawable itself,
		// not on a copy.
		matrix.setSaturation(0f);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		drawable.setColorFilter(filter);
		return drawable;
	}

	public static Drawable toDisabledDrawable(Drawable drawable) {
		return new DrawableWrapper(drawable);
	}

	public static Drawable copyDrawable(Drawable drawable) {
		// Creates a fresh drawable from the shared constant state and mutates it so later alpha or
		// filter changes stay private to it. The source must expose a constant state.
		return drawable.getConstantState().newDrawable().mutate();
	}

	private static Context getAppContext() {
		return AppUtils.getContext();
	}

	public static Drawable loadDrawable(int resId) {
		return getAppContext().getResources().getDrawable(resId);
	}

	public static Drawable setAlphaOf(Drawable d, int alpha) {
		d.setAlpha(alpha);
		return d;
	}
}
