/*
 * Chains the shorter constructors down to the three-argument one, using the platform editTextStyle
 * as the default style.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.util.AttributeSet;

public class MyEditText2 extends MyEditText {
    public MyEditText2(Context context) {
        this(context, null);
    }

    public MyEditText2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyEditText2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
