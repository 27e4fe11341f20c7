/*
 * Draws a check box by hand. When checked it paints a theme-chosen check drawable; when unchecked
 * it paints a small square of the unchecked color, centred in the view. Each constructor calls
 * initPaints, which reads Preferences.isDefaultTheme once to pick the light or dark drawable and
 * the matching grey, so a later theme change does not reach a box that already exists.
 */
package com.jalnetor.newmail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commonslibrary.R;
import com.elmelia.preferences.Preferences;

public class ColorCheckBox extends CheckBox {
    public static final int DEFAULT_CHECKED_COLOR = 0xFF0099CC;
    private Paint uncheckedPaint;
    private Paint checkedPaint;
    private Drawable checkDrawable;
    private int uncheckedColor;
    private Paint shadowPaint;

    public ColorCheckBox(Context context) {
        super(context);
        initPaints(context);
    }

    public ColorCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ColorCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        checkedPaint = new Paint();
        checkedPaint.setColor(DEFAULT_CHECKED_COLOR);

        if (Preferences.isDefaultTheme()) {
            checkDrawable = context.getResources().getDrawable(R.drawable.btn_check_on_holo_light);
            this.checkDrawable.setLevel(1);

            uncheckedColor = 0xFFBCBCBC;
        } else {
            checkDrawable = context.getResources().getDrawable(R.drawable.btn_check_on_holo_dark);
            this.checkDrawable.setLevel(1);

            uncheckedColor = 0xFF444444;
        }

        uncheckedPaint = new Paint();
        uncheckedPaint.setColor(uncheckedColor);

        shadowPaint = new Paint();
        shadowPaint.setColor(0x330099CC);
    }

    @Override
    public void draw(Canvas canvas) {
        // Only this method paints the box, and super.draw is not called, so the stock button and
        // label text never appear. The square is sz pixels on a side and centred by integer
        // division. For a 48x48 view and sz of 24, left = top = (48 - 24) / 2 = 12, so it spans 12
        // to 36. An odd width such as 49 still gives 12. The checked drawable instead fills the
        // full view bounds.
        int sz = DpUtils.dpToPx(12);

        int parentWidth = getWidth();
        int parentHeight = getHeight();

        int left = (parentWidth - sz) / 2;
        int top = (parentHeight - sz) / 2;

        RectF r = new RectF();
        r.left = left;
        r.right = left + sz;
        r.top = top;
        r.bottom = top + sz;

        if (this.isChecked()) {
            checkDrawable.setBounds(0, 0, parentWidth, parentHeight);
            checkDrawable.draw(canvas);
        } else {
            canvas.drawRect(r, uncheckedPaint);
        }
    }

    @Override
    public int getBaseline() {
        return DpUtils.dpToPx(17);
    }

    public void setCheckedColor(int color) {
        checkedPaint.setColor(color);
    }

    public void setUncheckedColor(int color) {
        // A color of 0 (fully transparent in ARGB) cannot be set here. It restores the theme grey
        // chosen in initPaints instead.
        if (color != 0) {
            uncheckedPaint.setColor(color);
        } else {
            uncheckedPaint.setColor(uncheckedColor);
        }
    }
}
