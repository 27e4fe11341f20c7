/*
 * A check box whose button image is a scaled light or dark check box drawable, chosen from
 * Preferences.isDefaultTheme as each constructor finishes. Because this runs after super, it
 * replaces any button drawable given by XML or style. updateButtonDrawable lets the owner switch
 * the image later with an explicit theme flag rather than rereading the preference.
 */
package com.jalnetor.newmail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

import my.android.support.v7.internal.widget.TintCheckBox;

public class XCheckBox extends TintCheckBox {
    public XCheckBox(Context context) {
        super(context);
        applyPreferredButtonDrawable();
    }

    public XCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPreferredButtonDrawable();
    }

    public XCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyPreferredButtonDrawable();
    }

    private void applyPreferredButtonDrawable() {
        boolean isDefaultTheme = Preferences.isDefaultTheme();
        applyButtonDrawable(isDefaultTheme);
    }

    private void applyButtonDrawable(boolean isDefaultTheme) {
        Drawable d;
        if (isDefaultTheme) {
            d = getContext().getResources().getDrawable(R.drawable.scaled_checkbox_light);
        } else {
            d = getContext().getResources().getDrawable(R.drawable.scaled_checkbox_dark);
        }
        d.setLevel(1);
        setButtonDrawable(d);
    }

    @Override
    public int getBaseline() {
        // Fixed baseline 17 dp from the top, so baseline-aligned layouts line this box up with
        // neighbouring text whatever its height.
        return DpUtils.dpToPx(17);
    }

    /**
     * Off: the box does not bring its checked state back by itself when the activity is restored;
     * only clicks and the owner's setChecked change it.
     */
    public void setAutoToggle(boolean autoToggle) {
        setSaveEnabled(autoToggle);
    }

    public void updateButtonDrawable(boolean isDefaultTheme) {
        applyButtonDrawable(isDefaultTheme);
    }
}
