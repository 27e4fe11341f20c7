package com.jalnetor.ui;

import android.widget.TextView;

/**
 * Maps touch coordinates in a TextView to a character offset in its layout.
 */
public class TextViewHitTest {
    // Converts a view x coordinate into a layout x coordinate, clamped to the text area.
    private static float clampHorizontal(TextView tv, float x) {
        x = Math.max(0, x - tv.getTotalPaddingLeft());
        // The -1 keeps x inside the last pixel column. For example, width 100 with total right
        // padding 10 caps x at 89 before scroll is added.
        x = Math.min(tv.getWidth() - tv.getTotalPaddingRight() - 1, x);
        x += tv.getScrollX();
        return x;
    }

    // Converts a view y coordinate into a layout y coordinate, clamped to the text area.
    private static float clampVertical(TextView tv, float y) {
        y = Math.max(0, y - tv.getTotalPaddingTop());
        y = Math.min(tv.getHeight() - tv.getTotalPaddingBottom() - 1, y);
        y += tv.getScrollY();
        return y;
    }

    public static int getOffsetAt(TextView tv, float x, float y) {
        if (tv.getLayout() == null) {
            // Before the text has been laid out there is no layout, so -1 is returned instead of
            // an offset.
            return -1;
        }

        int line = getLineAt(tv, y);
        return getOffsetOnLine(tv, line, x);
    }

    public static int getLineAt(TextView tv, float y) {
        y = clampVertical(tv, y);
        return tv.getLayout().getLineForVertical((int) y);
    }

    private static int getOffsetOnLine(TextView tv, int line, float x) {
        x = clampHorizontal(tv, x);
        return tv.getLayout().getOffsetForHorizontal(line, x);
    }
}
