/*
 * An EditText that handles taps on spans itself. On a touch down or up it maps the point to a text
 * offset and looks for a ClickableSpan there: a down selects the span's range, an up calls its
 * onClick, and either one is consumed. When no clickable span is found, an up over an ImageSpan
 * notifies the image listener, but the event still goes to the base class. The view also forwards
 * every selection change to the registered IntPairListeners, and it exposes the context menu item
 * id while that item is being handled.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.events.IntPairListener;

import java.util.ArrayList;

public class MyEditText extends EditText {
    private OnImageSpanClickListener imageSpanClickListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnImageSpanClickListener(OnImageSpanClickListener imageSpanClickListener) {
        this.imageSpanClickListener = imageSpanClickListener;
    }

    private int contextMenuItemId;
    private ArrayList<IntPairListener> selectionListeners = new ArrayList<IntPairListener>();

    /**
     * Returns the first span whose larger bound is above the index, so a span over [2,5] matches
     * index 4 but not 5; it returns null if none matches.
     */
    private <T> T findSpanAt(Spannable original_text, int index, T[] spans) {
        for (T span : spans) {
            if (index < maxSpanBound(original_text, span)) {
                return span;
            }
        }
        return null;
    }

    private <T> int maxSpanBound(Spannable text, T span) {
        // Takes the larger of start and end, so the result does not depend on which one the span
        // reports as larger.
        return Math.max(text.getSpanStart(span), text.getSpanEnd(span));
    }

    public <T> T findSpanOfType(Spannable original_text, int index, Class<T> objClass) {
        T[] spans = original_text.getSpans(index, index, objClass);
        return findSpanAt(original_text, index, spans);
    }

    public boolean handleSpanTouch(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch to layout coordinates: padding is subtracted and scroll is added,
            // so x=120 with left padding 20 and scrollX 30 gives 130.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan link = findSpanOfType(buffer, off, ClickableSpan.class);
            if (link != null) {
                if (action == MotionEvent.ACTION_UP) {
					link.onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
                }

                // Only a clickable span consumes the event; every other path returns false so the
                // base class handles the touch.
                return true;
            } else {
                if (action == MotionEvent.ACTION_UP) {
                    // Image spans are checked only on an up and never consume the touch, so the
                    // cursor still moves.
                    ImageSpan imageSpan = findSpanOfType(buffer, off, ImageSpan.class);
                    if (imageSpan != null) {
                        notifyImageSpanClick(imageSpan);
                    }
                }
            }
        }
        return false;
    }

    private void notifyImageSpanClick(ImageSpan imageSpan) {
        if (imageSpanClickListener != null) {
            imageSpanClickListener.onClick(imageSpan);
        }
    }


    public void addSelectionListener(IntPairListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The check matters if the base constructor triggers this before the field initializers
        // have run.
        if (selectionListeners != null) {
            for (IntPairListener listener : selectionListeners) {
                listener.onPairChanged(selStart, selEnd);
            }
        }
    }

    /**
     * Returns 0 before any menu action and -1 after one; the real id is seen only by code that
     * runs inside the base class's handling.
     */
    public int getContextMenuItem() {
        return contextMenuItemId;
    }

    // Remembers the item id only while the base class handles it
    @Override
    public boolean onTextContextMenuItem(int id) {
        contextMenuItemId = id;
        try {
            return super.onTextContextMenuItem(id);
        } finally {
            contextMenuItemId = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getText() is an Editable, which is Spannable, so span lookups work on the live text.
        if (handleSpanTouch(this, getText(), event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
