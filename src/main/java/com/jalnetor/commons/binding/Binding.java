/*
 * Wraps an Android View that may be attached later. Visibility, enabled state, tag and click
 * listeners are kept in fields while unbound and applied when setView attaches a view. Once bound,
 * enabled state and tag are read from and written to the view itself, while visibility is also
 * cached. Clicks go through performClick, which respects the enabled state and calls the
 * BindingListener before the plain click listener. An unbound binding hands out a placeholder view
 * tagged back to itself.
 */
package com.jalnetor.commons.binding;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ViewTags;

public class Binding {
	public static final int VISIBLE = View.VISIBLE;
	public static final int INVISIBLE = View.INVISIBLE;
	public static final int GONE = View.GONE;
	private BindingListener listener;
	protected View view;
	private View.OnClickListener clickListener;
	private View placeholder;
	private Object tag;
	private int visibility = VISIBLE;
	private boolean enabled = true;

	private void checkBound() {
		if (isUnbound())
			throw new RuntimeException("Control is unbound: " + this);
	}

	/**
	 * Created once, on first need. The "binding" tag lets Bindings.getBinding find this object
	 * from the placeholder.
	 */
	private View ensurePlaceholder() {
		if (placeholder == null)
			ViewTags.set(placeholder = Bindings.createPlaceholderView(), "binding", this);
		return placeholder;
	}

	private void updateClickListener() {
		// Android's AdapterView throws if setOnClickListener is called on it, so such views get no
		// click routing here.
		if (view instanceof AdapterView<?>)
			return;
		// Every listener installed here funnels into performClick, so the enabled check and both
		// listeners apply the same way.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
	}

	public void bindFromActivity(Activity activity, int id) {
		setView(AppUtils.findViewByIdActivity(activity, id));
	}

	public void bindView(View view) {
		setView(view);
	}

	public void bindFromView(View view, int id) {
		setView(AppUtils.findViewByIdView(view, id));
	}

	public void bindFromFragment(Fragment fragment, int id) {
		setView(AppUtils.findViewByIdFragment(fragment, id));
	}

	protected boolean isBound() {
		return view != null;
	}

	/**
	 * A disabled binding ignores the click. The plain listener receives the root view, which is
	 * the placeholder while unbound.
	 */
	public void performClick() {
		if (!isEnabled())
			return;
		if (listener != null)
			listener.onClick(this);
		if (clickListener != null)
			clickListener.onClick(getRootView());
	}

	public Context getContext() {
		checkBound();
		return view.getContext();
	}

	public <T> T getTag() {
		if (isBound())
			return (T) view.getTag();
		return (T) tag;
	}

	public View getRootView() {
		if (isBound())
			return view;
		return ensurePlaceholder();
	}

	public int getVisibility() {
		return visibility;
	}

	public boolean isEnabled() {
		if (isBound())
			return view.isEnabled();
		return enabled;
	}

	protected Binding self() {
		return this;
	}

	/**
	 * view must be non-null, because its setters are called at once. The click hook is installed
	 * only when a listener already exists; setting one later installs it then.
	 */
	protected void setView(View view) {
		this.view = view;
		if (listener != null || clickListener != null)
			updateClickListener();
		view.setVisibility(visibility);
		view.setEnabled(enabled);
		if (tag != null)
			view.setTag(tag);
	}

	/**
	 * While bound, only the view changes, and the cached field keeps its old value.
	 */
	public void setEnabled(boolean value) {
		if (isBound())
			view.setEnabled(value);
		else
			enabled = value;
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
		if (!isBound())
			return;
		updateClickListener();
	}

	public void setListener(BindingListener listener) {
		this.listener = listener;
		if (!isBound())
			return;
		updateClickListener();
	}

	public void setTag(Object tag) {
		if (isBound())
			view.setTag(tag);
		else
			this.tag = tag;
	}

	/**
	 * Unlike enabled and tag, visibility is cached even while bound, and getVisibility returns
	 * this cached value.
	 */
	public void setVisibility(int visibility) {
		this.visibility = visibility;
		if (view != null)
			view.setVisibility(visibility);
	}

	protected boolean isUnbound() {
		return view == null;
	}
}
