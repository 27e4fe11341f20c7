/*
 * Wraps a theme and resolves colors and drawables against it through ThemeUtils2. withStyle hands
 * back a new helper for the theme that ThemeUtils2.applyStyle returns, while this helper keeps its
 * own reference, so both can be used side by side.
 */
package com.jalnetor.commons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jalnetor.commons.utils.ThemeUtils2;

public class ThemeHelper {

    private Resources.Theme theme;

    public ThemeHelper(Context context) {
        this(context.getTheme());
    }

    public ThemeHelper(Resources.Theme theme) {
        this.theme = theme;
    }

    public int getColor(int id) {
        return ThemeUtils2.getColor(theme, id);
    }

    public Drawable getDrawable(int id) {
        return ThemeUtils2.getDrawable(theme, id);
    }

    public ThemeHelper withStyle(int id) {
        Resources.Theme newTheme = ThemeUtils2.applyStyle(theme, id);
        return new ThemeHelper(newTheme);
    }
}
