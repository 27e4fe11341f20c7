/*
 * Touch delegate that forwards each gesture to one of several child delegates, each enlarging the
 * touch area of its own view. The first visible entry, in the order added, whose delegate accepts
 * an event captures the gesture; later events go straight to it until it declines one or a new
 * ACTION_DOWN starts over.
 */
package com.jalnetor.commons;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

public class MultiTouchDelegate extends TouchDelegate {

    private List<DelegateEntry> delegates = AppUtils.newArrayList();
    private TouchDelegate activeDelegate;

    public MultiTouchDelegate() {
        // The base class gets an empty rectangle and a throwaway view, so its own bounds never
        // match and all routing happens in the override.
        super(new Rect(), new View(AppUtils.getAppContext()));
    }

    public void addDelegate(Rect bounds, View delegateView) {
        DelegateEntry entry = new DelegateEntry();
        entry.view = delegateView;
        entry.delegate = new TouchDelegate(bounds, delegateView);
        delegates.add(entry);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN) activeDelegate = null;
        if(activeDelegate != null) {
            boolean b = activeDelegate.onTouchEvent(event);
            if(!b) activeDelegate = null;
            return b;
        }

        for (DelegateEntry entry : delegates) {

            if(entry.view.getVisibility() == View.VISIBLE &&
                    entry.delegate.onTouchEvent(event)) {
                activeDelegate = entry.delegate;
                return true;
            }
        }
        return false;
    }

    private static class DelegateEntry {
        public View view;
        public TouchDelegate delegate;
    }
}
