/*
 * Base for list data that produces one Binding per row. bind finds a ListView and lets Bindings
 * hand a BindingAdapter and a LayoutInflater to this source through attach. Subclasses then build
 * row bindings with obtainBinding.
 */
package com.jalnetor.commons.binding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.AppUtils;

public abstract class BindingSource {
    protected BaseAdapter adapter;
    protected LayoutInflater inflater;

    public void bind(Activity activity, int layoutId) {
        Bindings.bindListView(this, activity, layoutId);
    }

    public void attach(BaseAdapter adapter, LayoutInflater inflater) {
        this.adapter = adapter;
        this.inflater = inflater;
    }

    /**
     * A binding already stored under the view's "binding" tag is returned without calling the
     * factory. Otherwise a new one is made. It is bound to the inflated or reused layout only when
     * an inflater is attached; before attach it stays unbound and keeps its state in fields.
     */
    protected <T extends Binding> T obtainBinding(View convertView, ViewGroup parent, int layoutId, Factory<T> factory) {
        View view;
        if (inflater != null)
            view = AppUtils.inflateOrReuse(convertView, parent, inflater, layoutId);
        else
            view = Bindings.createPlaceholderView();
        Binding binding = Bindings.getBinding(view);
        if (binding != null) {
            return (T) binding;
        }
        binding = factory.create();
        if (inflater != null)
            binding.bindView(view);
        return (T) binding;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract Binding getItemBinding(int position, View convertView, ViewGroup parent);
}
