/*
 * Holds one preference row: its key, type, value, summary, visibility and listeners. setValue
 * stores the value and recomputes the summary. toggle and click act only while the item is
 * enabled. hide and show change visibility and then tell the ChangeListener dependency to refresh.
 */
package com.elmelia.preferences;

import android.graphics.drawable.Drawable;
import android.preference.Preference;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class PreferenceItem {
	/**
	 * Row kinds, read back through getType.
	 */
	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_HEADER = 2;
	public static final int TYPE_SWITCH = 3;
	public static final int TYPE_LIST = 4;

	String key;
	boolean enabled = true;

	boolean visible = true;
	int type;
	PreferenceBuilder owner;
	CharSequence summary;

	Drawable icon;
	int order;
	/**
	 * A Boolean for switch rows and one of values for list rows.
	 */
	Object value;
	/**
	 * When set, it replaces the built-in summary computation.
	 */
	Runnable runnable;
	Preference.OnPreferenceChangeListener changeListener;
	PreferenceClickListener callback;
	List<?> values;
	List<CharSequence> entries;
	Object tag;

	public PreferenceItem(PreferenceBuilder owner) {
		this.owner = owner;
	}

	/**
	 * Switch rows show "on" or "off"; list rows show the entry at the index where value sits in
	 * values; other types keep their summary.
	 */
	private void updateSummary() {
		if (runnable != null) {
			runnable.run();
			return;
		}

		if (type == TYPE_SWITCH)
			summary = isChecked() ? "on" : "off";
		else if (type == TYPE_LIST) {
			int i = AndroidUtils.indexOfObject(values, value);
			summary = AndroidUtils.getAt(entries, i);
		}
	}

	public void disable() {
		enabled = false;
	}

	public void notifyChanged() {
		// Passes null as the Preference, so the listener can use only the new value.
		if (changeListener != null)
			changeListener.onPreferenceChange(null, value);
	}

	public PreferenceClickListener getCallback() {
		return callback;
	}

	public CharSequence getSummary() {
		return summary;
	}

	public <T> T getTag() {
		return AndroidUtils.castUnchecked(tag);
	}

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void hide() {
		visible = false;
		AndroidUtils.getDependency(ChangeListener.class).onChanged();
	}

	public boolean isChecked() {
		// Unboxes value, so it must already hold a Boolean; a null value throws
		// NullPointerException.
		return (Boolean) value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void toggle() {
		// Only toggle and click check enabled; setValue and setChecked still work on a disabled
		// item.
		if (!enabled)
			return;

		setValue(!isChecked());
		notifyChanged();
	}

	public void click() {
		if (!enabled)
			return;

		if (callback != null)
			callback.onClick(this);
	}

	public void setChecked(boolean value) {
		setValue(value);
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	public void setOrder(int value) {
		this.order = value;
	}

	public void setIcon(Drawable value) {
		this.icon = value;
	}

	public void setCallback(PreferenceClickListener value) {
		this.callback = value;
	}

	public void setChangeListener(Preference.OnPreferenceChangeListener value) {
		this.changeListener = value;
	}

	public void setSummary(String value) {
		this.summary = value;
	}

	public void setTag(Object value) {
		this.tag = value;
	}

	public void setType(int value) {
		this.type = value;
	}

	public void setValue(Object value) {
		this.value = value;
		updateSummary();
	}

	public void show() {
		visible = true;
		AndroidUtils.getDependency(ChangeListener.class).onChanged();
	}
}
