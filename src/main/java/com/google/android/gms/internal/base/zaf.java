/*
 * Drawable constant state that reports no changing configurations and builds each new drawable by
 * returning zag.zaa().
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class zaf extends Drawable.ConstantState {
    private zaf() {
    }

    zaf(a_2 ignored) {
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return zag.zaa();
    }
}
