/*
 * Draws a filled rounded box holding text, pinned to the bottom-right corner of the shape's
 * bounds, using the colours and optional text size given at construction.
 */
package app.pending;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import com.elmelia.utils.AppUtils;

public class BadgeShape extends Shape {

    private String text;
    private int fillColor;
    private int strokeColor;
    private int textSize;

    public BadgeShape(String text, int strokeColor, int fillColor, int textSize) {
        this.text = text;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.textSize = textSize;
    }

    /**
     * Centres the text by width and puts the baseline half the text height below the box centre.
     * For a 40x22 box at (60,18) with 30x12 text, x = 60 + 20 - 15 = 65 and y = 18 + 11 + 6 = 35.
     */
    private static void drawCenteredText(Canvas canvas, Paint paint, RectF rect, Rect textRect, String text) {
        float x = rect.left + rect.width() / 2 - textRect.width() / 2f;
        float y = rect.top + rect.height() / 2 + textRect.height() / 2f;

        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint g) {
        int width = (int) getWidth();
        int height = (int) getHeight();

        // A new Paint is used instead of the one passed in, and a textSize of 0 keeps its default
        // size.
        Paint p = new Paint();

        if (textSize != 0) {
            p.setTextSize(textSize);
        }

        Rect textRect = AppUtils.measureText(p, text);

        Rect rect = new Rect(textRect);
        rect.right += 10;
        rect.bottom += 10;

        // The box is the text bounds grown by 10 on each axis. A 100x40 shape with 30x12 text
        // gives a 40x22 box from (60,18) to (100,40).
        RectF box = new RectF(width - rect.width(), height - rect.height(), width, height);

        p.setColor(fillColor);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setAntiAlias(true);

        float rx = 3f;
        float ry = 3f;
        canvas.drawRoundRect(box, rx, ry, p);

        p.setColor(strokeColor);
        p.setStyle(Paint.Style.STROKE);

        drawCenteredText(canvas, p, box, textRect, text);
    }

}
