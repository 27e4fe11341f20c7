/*
 * Builds a ripple drawable from colors, content and a mask, on API 21 and later only.
 */
package com.elmelia;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class RippleCompat {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public static Drawable createRipple(ColorStateList colors, Drawable content, Drawable mask) {
            // mutate gives this drawable its own state, so changing it does not affect other
            // drawables that share the same constant state.
            return new RippleDrawable(
                    colors,
                    content,
                    mask
            ).mutate();
        }
}
