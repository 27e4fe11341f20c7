/*
 * Processor for walking a view tree. a(View) reports a view's on-screen position and size as JSON.
 * The five-argument a passes each direct child of a ViewGroup to the visitor together with this
 * same processor, so the walk keeps using it at every level. Children go in index order, or, when
 * orderByZ is set on API 21 or later, grouped by getZ() ascending with ties in index order. A view
 * that is not a ViewGroup has no children visited.
 */
package com.iab.omid.library.amazon.processor;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class d_2 implements a_2 {
    /**
     * Reusable buffer that getLocationOnScreen fills on each a(View) call, so no array is
     * allocated per view.
     */
    private final int[] a = new int[2];

    @TargetApi(21)
    private void b(ViewGroup viewGroup, JSONObject state, a_2.a_3 visitor, boolean visitorFlag) {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            // The lookup autoboxes getZ() to a Float that equals the Float.valueOf key stored
            // below, so children with equal z share one list. Example: z values [2, 0, 2] give
            // sorted keys [0, 2] and the visiting order child 1, child 0, child 2.
            ArrayList arrayList = (ArrayList) hashMap.get(childAt.getZ());
            if (arrayList == null) {
                arrayList = new ArrayList();
                hashMap.put(Float.valueOf(childAt.getZ()), arrayList);
            }
            arrayList.add(childAt);
        }
        ArrayList keys = new ArrayList(hashMap.keySet());
        // Floats sort ascending in natural order, so children with the lowest z are visited first.
        Collections.sort(keys);
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            Iterator viewIterator = ((ArrayList) hashMap.get((Float) keyIterator.next())).iterator();
            while (viewIterator.hasNext()) {
                visitor.a((View) viewIterator.next(), this, state, visitorFlag);
            }
        }
    }

    @Override
    public JSONObject a(View view) {
        // A null view gives the zero rectangle.
        if (view == null) {
            return com.iab.omid.library.amazon.utils.c.a(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(this.a);
        int[] location = this.a;
        return com.iab.omid.library.amazon.utils.c.a(location[0], location[1], width, height);
    }

    @Override
    public void a(View view, JSONObject state, a_2.a_3 visitor, boolean orderByZ, boolean visitorFlag) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Below API 21 getZ() is not available, so children go in plain index order even when
            // orderByZ is set.
            if (!orderByZ || Build.VERSION.SDK_INT < 21) {
                a(viewGroup, state, visitor, visitorFlag);
            } else {
                b(viewGroup, state, visitor, visitorFlag);
            }
        }
    }

    private void a(ViewGroup viewGroup, JSONObject state, a_2.a_3 visitor, boolean visitorFlag) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            visitor.a(viewGroup.getChildAt(i), this, state, visitorFlag);
        }
    }
}
