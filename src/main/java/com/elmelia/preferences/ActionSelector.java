/*
 * Lets the user assign actions to a fixed row of slot icons. populate builds one square icon per
 * slot in the holder's parent and one labelled row per available action in the strip, then wires
 * the clicks. Tapping a slot shows the selector popup under it with a triangle pointer, tapping a
 * row puts that action into the last tapped slot, and tapping the click area hides the popup. The
 * slot list passed to populate is edited in place. Subclasses supply the icons, the labels and the
 * onSelectionChanged hook, which runs after each change and before the icons are redrawn.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.AvatarDrawables;
import com.elmelia.CanvasDrawer;
import com.elmelia.NotificationUtils;
import com.elmelia.library.R;

import app.reflect.ViewBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class ActionSelector<TAction> {

	/**
	 * Views the selector works with: parent receives the slot icons and gives the Context, strip
	 * receives the action rows, selector is the popup that is shown and hidden, indicatorHost
	 * carries the triangle pointer, clickArea hides the popup when tapped, and icons collects the
	 * slot views in slot order.
	 */
	public static class Holder {
		public LinearLayout indicatorHost;
		public LinearLayout strip;
		public LinearLayout selector;
		public LinearLayout clickArea;
		public List<ImageView> icons = AndroidUtils.newArrayList();
		public ViewGroup parent;
	}

	/**
	 * Side length of each square slot icon and row icon, 50 dp converted to pixels.
	 */
	private int itemSize = DpUtils.dpToPx(50);
	private Holder host;
	/**
	 * This action is drawn with the empty-slot icon and is compared by reference; it is also the
	 * one action the swap in the item click leaves free to fill several slots.
	 */
	private TAction selected = null;
	/**
	 * Two-way map between each action and its row, filled by mapView; the item click reads
	 * actionsByView to learn which action a tapped row stands for.
	 */
	private Map<TAction, View> viewsByAction = AndroidUtils.newHashMap();
	private Map<View, TAction> actionsByView = AndroidUtils.newHashMap();
	/**
	 * The slot icon tapped last; its slot_index tag tells the item click which slot to overwrite.
	 */
	private View indicator;
	/**
	 * The caller's slot list, edited in place by item clicks; count is its size at populate time
	 * and bounds every slot loop.
	 */
	private List<TAction> items;
	private int count;

	protected abstract Drawable createIcon(TAction action);

	protected abstract String getLabel(TAction action);

	/**
	 * Nests a horizontal row with 8 dp padding inside a new full-width wrapper added to the strip,
	 * then adds the centred icon and the vertically centred label. The inner row is returned, so
	 * clicks and the action maps refer to it rather than to the wrapper.
	 */
	private View createItemView(Drawable icon, TAction action) {
		Context c = getContext();

		String label = getLabel(action);

		// @formatter:off
		ViewBuilder actionRow = ViewBuilder
			.addChildView(
					ViewBuilder.addView2(host.strip, new LinearLayout(c)).matchParent().setOrientation(LinearLayout.HORIZONTAL),
					new LinearLayout(c)
			).matchParent().
			setPadding(
					DpUtils.dpToPx(8)
			).setOrientation(LinearLayout.HORIZONTAL)
		;
		// @formatter:on

		// @formatter:off
		ViewBuilder
			.addChildView(
					actionRow,
					new ImageView(c)
			)
			.setWidth(
					itemSize
			).setHeightPx(
					itemSize
			).setImageDrawable2(
					icon
			).setScaleType2(
					ImageView.ScaleType.CENTER
			)
		;
		// @formatter:on

		// @formatter:off
		ViewBuilder
			.addChildView(
					actionRow, 
					new TextView(c) 
			)
			.wrapContent()
			.setPaddingLeft(
					DpUtils.dpToPx(8)
			)
			.setPaddingRight(
					DpUtils.dpToPx(8)
			)
			.setLayoutGravity(
					Gravity.CENTER_VERTICAL
			)
			.setTextValue(
					label
			);
		// @formatter:on

		return actionRow.getView();
	}

	private View createItem(TAction action) {
		Drawable icon = getIconFor(action);
		return createItemView(icon, action);
	}

	private ImageView createImageView(TAction action) {
		Context c = getContext();

		// @formatter:off
		ViewBuilder builder = ViewBuilder
				.addView2(
						host.parent,
						new ImageView(c)
				)
				.setWidth(
						itemSize
				).setHeightPx(
						itemSize
				).setScaleType2(
						ImageView.ScaleType.CENTER
				);
		// @formatter:on

		return (ImageView) builder.getView();
	}

	private Context getContext() {
		return host.parent.getContext();
	}

	/**
	 * Reference comparison: only the very object passed as selected gets the empty-slot icon, even
	 * if another action is equal to it.
	 */
	private Drawable getIconFor(TAction action) {
		if (action == selected)
			return NotificationUtils.getEmptySlotIcon();

		return createIcon(action);
	}

	private Drawable createIndicatorDrawable() {
		return new ShapeDrawable(new TriangleShape(0xff404040));
	}

	/**
	 * Draws an upward-pointing triangle from bottom-left to top-centre to bottom-right, clipped to
	 * itself and filled with its own colour; the Paint passed in by the ShapeDrawable is not used.
	 */
	private static class TriangleShape extends Shape {

		private int color;

		public TriangleShape(int color) {
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, final Paint paint) {
			final float w = getWidth();
			final float h = getHeight();

			AvatarDrawables.drawWithClipWorkaround(canvas, w, h, new CanvasDrawer() {
				@Override
				public void draw(Canvas canvas) {
					Path path = new Path();
					path.moveTo(0, h);
					path.lineTo(w / 2, 0);
					path.lineTo(w, h);
					path.lineTo(0, h);

					canvas.clipPath(path);

					Paint fillPaint = new Paint();
					fillPaint.setColor(color);
					canvas.drawPath(path, fillPaint);
				}
			});
		}
	}

	private void mapView(TAction action, View view) {
		viewsByAction.put(action, view);
		actionsByView.put(view, action);
	}

	/**
	 * Redraws slot i from items.get(i), so it relies on host.icons holding the slot views in the
	 * same order as items.
	 */
	private void updateIcons() {
		for (int i = 0; i < count; i++) {
			TAction action = items.get(i);
			Drawable icon = getIconFor(action);
			host.icons.get(i).setImageDrawable(icon);
		}
	}

	public void hideIndicator() {
		AndroidUtils.setGone(host.selector);
	}

	public void populate(Holder holder,
			List<TAction> allActions,
			TAction selected,
			List<TAction> selectedActions) {

		this.host = holder;
		this.selected = selected;
		this.items = selectedActions;
		this.count = AndroidUtils.sizeOf(selectedActions);

		// One icon per slot is added to host.parent; the index tag set next is how a tapped icon
		// later finds its slot.
		for (TAction action : selectedActions) {
			ImageView view = createImageView(action);
			host.icons.add(view);
		}

		for (int i = 0; i < count; i++)
			host.icons.get(i).setTag(R.id.slot_index, i);

		// Clears earlier rows before one row per action in allActions is built and mapped.
		host.strip.removeAllViews();

		AndroidUtils.setBackground(host.indicatorHost, createIndicatorDrawable());

		// The popup starts hidden and is shown only by a slot tap.
		AndroidUtils.setGone(host.selector);

		for (TAction action : allActions) {
			View view = createItem(action);
			mapView(action, view);
		}

		OnClickListener onClickIcon = new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.showViews(host.selector);
				View selectorParent = (View) host.selector.getParent();
				int maxWidth = selectorParent.getWidth();
				int width = host.selector.getWidth();

				float leftX = AndroidUtils.getX(v);
				// Keeps the popup inside its parent: with an icon at x 300, a popup 200 wide and a
				// parent 400 wide, selectorX is min(300, 200) = 200.
				float selectorX = Math.min(leftX, maxWidth - width);

				AndroidUtils.setTranslationXSafe(host.selector, selectorX);

				// set indicator view position
				float correction = AndroidUtils.getX(v) - selectorX;
				// Centres the pointer under the icon. Continuing the example with a 50 px icon and
				// a 20 px pointer host, correction is 300 - 200 = 100 and indicatorX is 25 - 10 +
				// 100 = 115. The halves use integer division.
				float indicatorX = v.getWidth() / 2 - host.indicatorHost.getWidth() / 2 + correction;
				AndroidUtils.setTranslationXSafe(host.indicatorHost, indicatorX);

				indicator = v;
			}
		};

		AndroidUtils.setOnClickAll(onClickIcon, host.icons);

		OnClickListener onClickBackground = new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.setGone(host.selector);
			}
		};

		AndroidUtils.setOnClickViews(onClickBackground, host.clickArea);

		OnClickListener onClickItem = new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.setGone(host.selector);

				TAction newAction = actionsByView.get(v);

				// A slot icon must have been tapped first, since indicator supplies the slot.
				int slot = (Integer) indicator.getTag(R.id.slot_index);
				TAction oldAction = items.get(slot);

				items.set(slot, newAction);
				// an action may occupy only one slot, so the displaced action takes the other's place
				if (newAction != ActionSelector.this.selected) {
					// Example: for items [A, B, C], setting slot 0 to C gives [C, B, C], then the
					// loop puts A into slot 2, giving [C, B, A].
					for (int i = 0; i < count; i++) {
						if (i != slot) {
							TAction other = items.get(i);
							if (other == newAction)
								items.set(i, oldAction);
						}
					}
				}

				// The hook sees items already updated; the icons are redrawn afterwards from the
				// same list.
				onSelectionChanged();

				updateIcons();
			}
		};

		Collection<View> actionViews = viewsByAction.values();

		// Every mapped row shares one listener, which tells the rows apart through actionsByView.
		for (View view : actionViews)
			view.setOnClickListener(onClickItem);

		updateIcons();
	}

	protected abstract void onSelectionChanged();
}
