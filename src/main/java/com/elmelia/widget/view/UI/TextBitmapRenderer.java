/*
 * Draws a string, word-wrapped, into a fixed-size transparent bitmap with black anti-aliased text.
 * The constructor sizes the bitmap and text by display density. render cuts lines with
 * TextPaint.breakText, moves each cut back to the last break character, and truncates the last
 * allowed line with an ellipsis. Callers that change the paint from getPaint must call
 * updateMetrics so line height and ellipsis width follow.
 */
package com.elmelia.widget.view.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.jalnetor.commons.diagnostic.Track;

import app.widget.WidgetState;

public class TextBitmapRenderer {
	/**
	 * A wrapped line may end right after any of these characters.
	 */
	private static final String BREAK_CHARS = " .,?!;:";
	private static final String ELLIPSIS = "...";
	private CharSequence text;
	private Bitmap bitmap;
	private Canvas canvas;
	private TextPaint paint;
	/**
	 * breakText writes the width of the kept text into element 0, which then gives the x position
	 * of the ellipsis.
	 */
	float[] measuredWidths = new float[1];
	float ellipsisWidth;
	private int lineHeight;
	private int maxLines;

    /**
     * Read from WidgetState.context when the renderer is created, so that context must already be
     * set.
     */
    private float density = WidgetState.context.getResources().getDisplayMetrics().density;
	
	public TextBitmapRenderer(int width, int height, int maxLines) {
		// Bitmap width is taken from width and bitmap height from height, each scaled by density;
		// width 100 at density 2 gives a bitmap 200 px wide.
		int bitmapWidth = (int)(width * density); 
		int bitmapHeight = (int)(height * density);
		Track.me("WidgetView", "Create bitmap %d x %d (density = %f)", bitmapWidth, bitmapHeight, density);
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF000000);
        // The base size of 14 is scaled by density, giving 28 px at density 2.
        paint.setTextSize((int)(14 * density));
        paint.setTextAlign(Paint.Align.LEFT);
        updateMetrics();
        canvas = new Canvas(bitmap);
        // A maxLines of zero or less never equals lineNum, which starts at 1, so the text is never
        // ellipsized.
        this.maxLines = maxLines;
    }

	private void drawEllipsizedLine(int start, int length, int lineNum) {
		// The kept text must leave room for the ellipsis: in a 200 px bitmap with a 24 px ellipsis
		// it fits in 176 px, and the ellipsis is drawn where it ends.
		float heightEnd = bitmap.getWidth() - ellipsisWidth;
		int lineChars = paint.breakText(text, start, start + length, true, heightEnd, measuredWidths);
		int y = drawLine(start, lineChars, lineNum);
		canvas.drawText(ELLIPSIS, measuredWidths[0], y , paint);
	}

	private int drawLine(int start, int lineChars, int lineNum) {
		int y = lineHeight * lineNum - 4;
		canvas.drawText(text, start, start + lineChars, 0, y, paint);		
		return y;
	}

	// Shortens the line so that it ends after the last break character, if there is one.
	private int findBreakPoint(int start, int lineChars) {
		// Scans backward from the last character of the line; if no break character is found the
		// full cut is kept, splitting the word.
		int index = start + lineChars - 1;
		while (index >= start) {
			if (BREAK_CHARS.indexOf(text.charAt(index)) != -1) {
				lineChars = index - start + 1;
				break;
			}
			index--;
		}
		return lineChars;
	}

    public Bitmap render(String text) {
    	int textLength = text.length();
		bitmap.eraseColor(Color.TRANSPARENT);
        if (textLength == 0) {
        	return bitmap;
        }
        // Kept in a field so the drawing helpers can read the same text.
        this.text = text.subSequence(0, textLength);
        int curStart = 0;
        int lineNum = 0;
        while (textLength > 0) {
        	// Counts how many characters from curStart fit in the full bitmap width.
        	int lineChars = paint.breakText(this.text, curStart, curStart + textLength, true, bitmap.getWidth(), null);
        	lineNum++;
        	// On the last allowed line with text still left beyond it, the rest is ellipsized and
        	// rendering stops.
        	if (lineNum == maxLines && textLength > lineChars) {
        		drawEllipsizedLine(curStart, textLength, lineNum);
        		break;
        	}
        	
        	// Text is wrapped at a break character only when more text follows this line.
        	if (lineChars < textLength) {
        		lineChars = findBreakPoint(curStart, lineChars);
        	}
        	
        	drawLine(curStart, lineChars, lineNum);
        	
        	curStart += lineChars;
        	textLength -= lineChars;
        }
        return bitmap;
    }

	public TextPaint getPaint() {
		return paint;
	}

	public void updateMetrics() {
		// Line height spans from ascent to descent of the current text size.
		lineHeight = (int)(paint.descent() - paint.ascent());
		ellipsisWidth = paint.measureText(ELLIPSIS);
	}
}
