/*
 * Static helpers that create, find and wire bindings. A binding is linked to a view through the
 * "binding" view tag, which getBinding reads. Child bindings made from a root are bound at once if
 * the root is bound, and otherwise left unbound. bindListView connects a BindingSource to a
 * ListView through a new BindingAdapter and the list's LayoutInflater.
 */
package com.jalnetor.commons.binding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.ViewTags;

public class Bindings {
    public static <T extends Binding> T getBinding(View view) {
        return (T) ViewTags.get(view, "binding");
    }

    /**
     * If root is unbound, the box is returned unbound and keeps its state in fields.
     */
    public static CheckBoxBinding createCheckBoxBinding(Binding root, int id) {
        CheckBoxBinding box = new CheckBoxBinding();
        if (root.isBound())
            box.bindFromView(root.getRootView(), id);
        return box;
    }

    public static TextBinding createTextBinding(Binding root, int id) {
        TextBinding box = new TextBinding();
        if (root.isBound())
            box.bindFromView(root.getRootView(), id);
        return box;
    }

    /**
     * A recycled view is resolved through its tag. Only a null view leads to inflating layout.
     */
    public static Binding getOrCreateBinding(View view, ViewGroup parent, ViewInflater inflater, int layout) {
        if (view != null)
            return BindingLookup.lookup(view);
        else
            return inflater.inflateBinding(layout);
    }

    // Under tests a Mockito mock stands in for the view when Mockito is on the class path.
    public static View createPlaceholderView() {
        Class<?> mockito = loadClass("org.mockito.Mockito");
        if (mockito != null)
            return (View) ReflectionUtils.invokeStatic(mockito, "mock", Class.class, View.class);
        return new ViewStub(null);
    }

    /**
     * Returns null instead of throwing when the class is absent.
     */
    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * layoutId is the id of the ListView itself, which is found in the activity and cast. The
     * inflater comes from the list's context.
     */
    public static void bindListView(BindingSource source, Activity activity, int layoutId) {
        ListView listView = (ListView) AppUtils.findViewByIdActivity(activity, layoutId);
        LayoutInflater inflater = getInflater(listView);
        BindingAdapter adapter = new BindingAdapter(source);
        source.attach(adapter, inflater);
        listView.setAdapter(adapter);
    }

    private static LayoutInflater getInflater(View view) {
        return (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Searches under the root view, which for an unbound root is its placeholder.
     */
    public static <TView extends View> TView findView(Binding root, int id) {
        View rootView = root.getRootView();
        TView view = AppUtils.findViewByIdView(rootView, id);
        return view;
    }

    public static ViewInflater createViewInflater(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ViewInflater(inflater);
    }
}
