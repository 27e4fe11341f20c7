/*
 * Renders PreferenceItem rows in a list and shows single-choice dialogs for picking a value.
 * createAdapter's bindView shows a type 1 item as a header title. Other items show a body with
 * key, summary and an optional icon, and type 3 items also get a check box that toggles the item.
 * showChoiceDialog installs a click callback on an item; the callback opens a dialog and writes
 * the chosen value back into the item. chooseValue passes the choice to a callback instead. Both
 * go through showSingleChoiceDialog, which pairs labels with values by index.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils;
import com.elmelia.ItemAdapter;

import com.elmelia.ValueCallback2;

import java.util.List;

import callbacks3.ValueSetter;

public class PreferenceAdapters {
	/**
	 * Public and mutable. Each newly created row's title takes the value current at creation, so
	 * changing it affects only rows created afterwards.
	 */
	public static int errorColor = 0xff808080;

	public static ItemAdapter createAdapter(final Context context) {
		return new ItemAdapter(context) {
			// Empty text hides the view entirely instead of leaving a blank line.
			private void bindText(TextView view, CharSequence text) {
				if (AndroidUtils.isNotEmpty(text)) {
					AndroidUtils.showViews(view);
					view.setText(text);
				} else {
					AndroidUtils.setGone(view);
				}
			}

			@Override
			protected View createView(Context context, Object item, int position, ViewGroup parent) {
				View view = View.inflate(context, CommonsR.layout.preference_item, null);

				PreferenceViewHolder holder = PreferenceViewHolder.bind(view);

				holder.title.setBackgroundColor(errorColor);

				return view;
			}

			@Override
			protected void bindView(View view, Object item, int position) {
				final PreferenceItem preferenceItem = (PreferenceItem) item;
				final PreferenceViewHolder holder = PreferenceViewHolder.bind(view);

				// The title gets the upper-cased key, the summary line the key itself, and the
				// detail line the item's summary.
				bindText(holder.title, AndroidUtils.toUpperCase(preferenceItem.key));
				bindText(holder.summaryView, preferenceItem.key);
				bindText(holder.detailView, preferenceItem.summary);

				// The icon is shown when there is a drawable or a non-zero order, and order is
				// used as an image resource id. When both are set, setImageResource runs second,
				// so the resource replaces the drawable.
				if (preferenceItem.icon != null || preferenceItem.order != 0) {
					AndroidUtils.showViews(holder.iconView);
					if (preferenceItem.icon != null) {
						holder.iconView.setImageDrawable(preferenceItem.icon);
					}
					if (preferenceItem.order != 0) {
						holder.iconView.setImageResource(preferenceItem.order);
					}
				} else {
					AndroidUtils.setGone(holder.iconView);
				}

				// type 1 is a section header
				if (preferenceItem.type == 1) {
					AndroidUtils.showViews(holder.title);
					AndroidUtils.setGone(holder.root);
				} else {
					AndroidUtils.setGone(holder.title);
					AndroidUtils.showViews(holder.root);
				}

				// The container is shown unless the item AndroidUtils.nextAfter returns for this
				// position is a header (type 1), in which case it is made invisible.
				PreferenceItem prevItem = (PreferenceItem) AndroidUtils.nextAfter(items, position);
				if (prevItem == null || prevItem.type != 1) {
					AndroidUtils.showViews(holder.container);
				} else {
					AndroidUtils.setInvisible(holder.container);
				}

				// A focusable child in a list row would take focus away from the row, so the check
				// box is made non-focusable.
				holder.checkBox.setFocusable(false);
				// type 3 is a check box
				if (preferenceItem.type == 3) {
					AndroidUtils.showViews(holder.checkBox);
					holder.checkBox.setChecked(preferenceItem.isChecked());

					// The same listener goes on the box and on its parent, so tapping anywhere in
					// that area toggles the item, but only while the box is visible.
					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (holder.checkBox.getVisibility() == View.VISIBLE) {
								preferenceItem.toggle();
							}
						}
					};
					AndroidUtils.setOnClickViews(clickListener, holder.checkBox, (View) holder.checkBox.getParent());
				} else {
					AndroidUtils.setGone(holder.checkBox);
					// Clearing the listeners matters because a recycled row may still carry the
					// toggle listener from an earlier check-box item.
					AndroidUtils.setOnClickViews(null, holder.checkBox, (View) holder.checkBox.getParent());
				}

				// The enabled flag covers the summary, detail, check box and icon, but not the
				// header title.
				AndroidUtils.setEnabledViews(preferenceItem.enabled, holder.summaryView, holder.detailView, holder.checkBox, holder.iconView);
			}
		};
	}

	public static void showChoiceDialog(final Context context, final PreferenceItem item) {
		item.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem clickedItem) {
				ValueSetter<Object> setter = new ValueSetter<Object>() {
					@Override
					public void set(Object newValue) {
						// The value is stored first, so listeners notified by notifyChanged read
						// the new value.
						item.setValue(newValue);
						item.notifyChanged();
					}
				};
				showSingleChoiceDialog(
						context,
						item.key,
						item.entries,
						item.values,
						item.getValue(),
						setter);
			}
		});
	}

	/**
	 * Like showChoiceDialog for a value held outside an item: the picked value goes to callback.
	 */
	public static void chooseValue(Context context, String title, List<CharSequence> labels, List<?> values, Object currentValue, final ValueCallback2<Object> callback) {
		showSingleChoiceDialog(context, title, labels, values, currentValue, new ValueSetter<Object>() {
			@Override
			public void set(Object newValue) {
				callback.onValue(newValue);
			}
		});
	}

	protected static void showSingleChoiceDialog(Context context, String title, List<CharSequence> items, final List<?> values, Object currentValue, final ValueSetter<Object> setter) {
		final CharSequence[] items_ = ArrayUtils.toArray(CharSequence.class, items);
		// The current value's index in values becomes the preselected entry, so items and values
		// must be parallel lists in the same order.
		int selected = AndroidUtils.indexOfObject(values, currentValue);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items_, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped label's index. For example, with labels [A, B] and values
				// [x, y], tapping B passes y to the setter.
				final Object newValue = values.get(which);
				setter.set(newValue);
				// The dialog closes on the first tap, so a single selection commits the choice.
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(null, null);

		builder.show();
	}
}
