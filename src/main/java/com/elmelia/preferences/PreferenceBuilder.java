/*
 * Collects PreferenceItem rows in display order. Each add method creates an item through newItem,
 * which appends it at once; the method puts the title into key, sets the type and any summary,
 * icon or order, and returns the item so the caller can set callbacks and values. The create
 * methods build an item without appending it. The remaining methods are aliases that delegate to
 * these.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayResources;

import java.util.List;

public class PreferenceBuilder {

	/**
	 * The live row list: getItems hands out this same list, and setItems refills it in place, so
	 * anyone holding it sees the change.
	 */
	private List<PreferenceItem> items = AndroidUtils.newArrayList();
	private Context context;

	public PreferenceBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Every item gets this builder as its owner and lands at the end of the list.
	 */
	private PreferenceItem newItem() {
		PreferenceItem item = new PreferenceItem(this);
		items.add(item);
		return item;
	}

	/**
	 * The title doubles as the key.
	 */
	public PreferenceItem addHeader(String title) {
		PreferenceItem item = newItem();
		item.key = title;
		item.type = PreferenceItem.TYPE_HEADER;
		return item;
	}

	public void addItem(PreferenceItem item) {
		items.add(item);
	}

	public void addAllItems(List<PreferenceItem> src) {
		items.addAll(src);
	}

	public PreferenceItem addSwitch(String title) {
		PreferenceItem item = newItem();

		item.key = title;
		item.type = PreferenceItem.TYPE_SWITCH;

		return item;
	}

	public PreferenceItem addSimpleItem(String title) {
		// Order 0, the same value an item has when order is never set.
		return addItemWithOrder(title, 0);
	}

	public PreferenceItem addItemWithOrder(String title, int order) {
		PreferenceItem item = newItem();

		item.key = title;
		item.type = PreferenceItem.TYPE_DEFAULT;
		item.order = order;

		return item;
	}

	public PreferenceItem addItemWithSummary(String title, String summary, int order) {
		PreferenceItem item = newItem();

		item.key = title;
		item.summary = summary;
		item.type = PreferenceItem.TYPE_DEFAULT;
		item.order = order;

		return item;
	}

	/**
	 * Order keeps its default of 0.
	 */
	public PreferenceItem addItemWithIcon(String title, String summary, Drawable icon) {
		PreferenceItem item = newItem();

		item.key = title;
		item.summary = summary;
		item.type = PreferenceItem.TYPE_DEFAULT;
		item.icon = icon;

		return item;
	}

	/**
	 * Loads the display texts and the stored values from the two array resources. Entries and
	 * values are paired by index, which is how the item's summary later finds the text for its
	 * value.
	 */
	public PreferenceItem addListItem(String title, int entriesResId, int valuesResId) {
		List<CharSequence> entries = ArrayResources.getTexts(entriesResId);
		List<?> values = ArrayResources.getValues(valuesResId);
		return addListPreference(title, entries, values);
	}

	public PreferenceItem addListPreference(String title, List<CharSequence> entries, List<?> values) {
		PreferenceItem item = newItem();

		item.type = PreferenceItem.TYPE_LIST;
		item.key = title;
		item.values = values;
		item.entries = entries;

		// Called while the row is being built, once the item is typed as a list and holds its
		// entries and values.
		PreferenceAdapters.showChoiceDialog(context, item);

		return item;
	}

	/**
	 * Same as addHeader, except that the item is not added to the list.
	 */
	public PreferenceItem createHeader(String key) {
		PreferenceItem item = new PreferenceItem(this);
		item.key = key;
		item.type = PreferenceItem.TYPE_HEADER;
		return item;
	}

	public List<PreferenceItem> getItems() {
		return items;
	}

	public void setItems(List<PreferenceItem> newItems) {
		// Clears and then copies, so the list object itself stays the same.
		items.clear();
		items.addAll(newItems);
	}
	/**
	 * A section row (type 1): a click opens the items that follow it, up to the next section.
	 */
	public PreferenceItem addSection(String title, String summary, Drawable icon) {
		return addItemWithIcon(title, summary, icon);
	}

	/**
	 * A plain clickable row (type 2).
	 */
	public PreferenceItem addButton(String title) {
		return addHeader(title);
	}

	/**
	 * Like addButton, with an icon resource, which rows take from order.
	 */
	public PreferenceItem addIconButton(String title, String summary, int iconResId) {
		PreferenceItem item = addHeader(title);
		item.summary = summary;
		item.order = iconResId;
		return item;
	}

	/**
	 * A type 2 row that is not added; pass it to add where it should stand.
	 */
	public PreferenceItem createButton(String title) {
		return createHeader(title);
	}

	public void add(PreferenceItem item) {
		addItem(item);
	}

	public PreferenceItem addCheckBox(String title) {
		return addSwitch(title);
	}

	public PreferenceItem addList(String title, int entriesResId, int valuesResId) {
		return addListItem(title, entriesResId, valuesResId);
	}

	public PreferenceItem addListOf(String title, List<CharSequence> entries, List<?> values) {
		return addListPreference(title, entries, values);
	}
}
