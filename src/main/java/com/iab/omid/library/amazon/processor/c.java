/*
 * Processor that visits the distinct root views of sessions rather than the children of a given
 * view. a() takes each session's view that h.e accepts, keeps its root only the first time that
 * root is seen, and orders the roots ascending by h.c. The traversal passes each root to the
 * visitor together with the wrapped processor, so the walk inside each root is done by that
 * processor. a(View) returns a zero rectangle that utils c.a also receives together with e_2.a().
 */
package com.iab.omid.library.amazon.processor;

import android.view.View;

import androidx.annotation.NonNull;

import com.iab.omid.library.amazon.utils.e_2;
import com.iab.omid.library.amazon.utils.h;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class c implements a_2 {
    private final a_2 a;

    public c(a_2 processor) {
        this.a = processor;
    }

    @NonNull
    ArrayList<View> a() {
        ArrayList<View> arrayList = new ArrayList<>();
        com.iab.omid.library.amazon.internal.c tracker = com.iab.omid.library.amazon.internal.c.c();
        if (tracker != null) {
            Collection<com.iab.omid.library.amazon.adsession.a_2> sessions = tracker.a();
            // Used as an identity set of roots already seen, so two distinct views count
            // separately even if they compare equal. The capacity is only a sizing hint.
            IdentityHashMap identityHashMap = new IdentityHashMap((sessions.size() * 2) + 3);
            for (com.iab.omid.library.amazon.adsession.a_2 session : sessions) {
                View view = session.c();
                if (view != null && h.e(view)) {
                    View rootView = view.getRootView();
                    if (rootView != null && !identityHashMap.containsKey(rootView)) {
                        identityHashMap.put(rootView, rootView);
                        float z = h.c(rootView);
                        int size;
                        // keep the list ordered: insert after the last root whose value is not greater
                        for (size = arrayList.size(); size > 0 && h.c(arrayList.get(size - 1)) > z; size--) {
                        }
                        // Example: with values [1, 3] and z = 2, the loop stops at size 1 because
                        // 1 > 2 is false, giving [1, 2, 3]. Equal values go after existing ones,
                        // so ties keep session order.
                        arrayList.add(size, rootView);
                    }
                }
            }
        }
        return arrayList;
    }

    @Override
    public JSONObject a(View view) {
        // Position 0,0 and size 0 by 0.
        JSONObject json = com.iab.omid.library.amazon.utils.c.a(0, 0, 0, 0);
        com.iab.omid.library.amazon.utils.c.a(json, e_2.a());
        return json;
    }

    @Override
    public void a(View view, JSONObject state, a_2.a_3 visitor, boolean orderByZ, boolean visitorFlag) {
        // The roots come from a(), whatever view is passed in.
        for (View rootView : a()) {
            visitor.a(rootView, this.a, state, visitorFlag);
        }
    }
}
