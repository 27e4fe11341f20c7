/*
 * Builds and drives a two-level color picker inside a ViewBuilder layout. A list of items serves
 * as a navigation stack: buildView pushes a PaletteRows entry that shows one swatch button per
 * palette, clicking a swatch pushes a SelectedRow that shows that palette's individual colors, and
 * handleNavigation pops back. Every push or pop calls populate, which clears the layout and
 * redraws the top entry, asking the subclass for the current color through getSelectedColor and
 * reporting a pick through onColorSelected. buildView must run before populate, findRow or
 * getColorAtOffset, because it assigns the layout and palettes they use.
 */
package com.jalnetor.commons.palette;

import static android.graphics.Paint.Style.FILL;
import static android.graphics.Paint.Style.STROKE;
import static com.jalnetor.commons.utils.AppUtils.arrayOf;
import static com.jalnetor.commons.utils.AppUtils.castUnchecked;
import static com.jalnetor.commons.utils.AppUtils.contains;
import static com.jalnetor.commons.utils.AppUtils.equal;
import static com.jalnetor.commons.utils.AppUtils.lastOfList;
import static com.jalnetor.commons.utils.AppUtils.getAt;
import static com.jalnetor.commons.utils.AppUtils.getDrawableOf;
import static com.jalnetor.commons.utils.AppUtils.indexOfObject;
import static com.jalnetor.commons.utils.AppUtils.newArrayList;
import static com.jalnetor.commons.utils.AppUtils.removeLast;
import static com.jalnetor.commons.utils.AppUtils.setSelectedAll;
import static com.jalnetor.commons.utils.AppUtils.sizeOf;
import static com.jalnetor.commons.utils.AppUtils.sublistLimited;
import static app.reflect.ViewBuilder.addChildView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalnetor.activity.ColorPool;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commonslibrary.R;
import com.elmelia.AvatarDrawables.CircleShape;
import com.elmelia.UnexpectedException;
import app.reflect.ViewBuilder;

import java.util.List;

public abstract class PaletteSelector {
	/**
	 * This is the navigation stack, and only its last element is rendered; populate throws
	 * UnexpectedException for any element other than PaletteRows or SelectedRow.
	 */
	private List<Object> items = newArrayList();
	/**
	 * These sizes are converted from dp to pixels once, when the selector is constructed.
	 */
	private int spacingTiny = DpUtils.toPixels(4);
	private int spacingSmall = DpUtils.toPixels(8);
	/**
	 * This is the circle size for a color swatch; its drawable's intrinsic width and height are
	 * twice this value, 40dp.
	 */
	private int radius = DpUtils.toPixels(20);
	private int margin = DpUtils.toPixels(32);
	/**
	 * Before Lollipop, buttons are 48dp with 4dp margins; from Lollipop on, they are 56dp with no
	 * added margin.
	 */
	private int buttonSize = DpUtils.toPixels(48);
	private int buttonSizeLarge = DpUtils.toPixels(56);
	private ViewBuilder layout;
	private List<List<Integer>> palettes;
	private Context context;

	public PaletteSelector(Context context) {
		this.context = context;
	}

	/**
	 * Pushes a new stack entry and redraws at once, so the layout must already exist.
	 */
	private void addItem(Object p) {
		items.add(p);
		refresh();
	}

	protected abstract void onColorSelected(Integer selectedColor, List<Integer> row);

	protected abstract Integer getSelectedColor();

	/**
	 * Holds the palette list by reference; the root grid shows one button per inner list.
	 */
	private static class PaletteRows {
		public List<List<Integer>> rows;

		public PaletteRows(List<List<Integer>> palettes) {
			rows = palettes;
		}
	}

	/**
	 * Marks the drill-down level; colors is the palette whose individual entries are shown.
	 */
	private static class SelectedRow {
		public List<Integer> colors;

		public SelectedRow(List<Integer> palette) {
			colors = palette;
		}
	}

	private interface RowBinder<T> {
		void bindRow(ViewBuilder row, T i);
	}

	// Lays the items out in rows of at most "columns" entries.
	private <T> void fillGrid(ViewBuilder layout, int columns, List<T> items,
			RowBinder<T> binder) {
		Context c = layout.getContext();
		// Clearing first lets populate run repeatedly without stacking old views.
		layout.getViewGroup().removeAllViews();
		// A first row is added even when items is empty.
		ViewBuilder row = addChildView(layout, new LinearLayout(c)).wrapContentDefault();
		int rowIndex = 0;
		for (T color : items) {
			// rowIndex counts the entries in the current row, and the entry that would be column
			// five starts a new row; 19 palettes in 4 columns give rows of 4, 4, 4, 4 and 3.
			if (++rowIndex > columns) {
				row = addChildView(layout, new LinearLayout(c)).wrapContentDefault()
						.setOrientation2(LinearLayout.HORIZONTAL);
				rowIndex = 1;
			}

			binder.bindRow(row, color);
		}
	}

	private void addColorButton(ViewBuilder layout, List<Integer> colors, Integer selected) {
		// The button shows the palette's entry at index 5 as its color, with the overlay as its
		// image.
		final ViewBuilder row = createColorButton(layout, getDefaultColor(colors),
				createOverlayDrawable());
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRowClicked(layout, colors);
			}
		});

		// Marking the button selected makes the overlay appear, which flags the palette that holds
		// the current color.
		if (contains(colors, selected)) {
			row.getView().setSelected(true);
		}
	}

	private ViewBuilder createColorButton(ViewBuilder layout, int color, Drawable drawable) {
		ImageButton button;
		ViewBuilder row;

		Context c = layout.getContext();

		// From Lollipop on, the background is tinted rather than replaced; the wildcard state set
		// applies the same color in every state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			button = new ImageButton(c);
			row = addChildView(layout, button).setSquareSize(buttonSizeLarge);
			ColorStateList csl = new ColorStateList(new int[][] { StateSet.WILD_CARD }, new int[] { color });
			button.setBackgroundTintList(csl);
		} else {
			button = new ImageButton(c);
			row = addChildView(layout, button).setSquareSize(buttonSize).setMargins(spacingTiny);
			// Older platforms get a flat background color, with margins to space the buttons
			// apart.
			button.setBackgroundColor(color);
		}

		button.setImageDrawable(drawable);

		return row;
	}

	/**
	 * When unselected, the drawable shows only the circle; when selected, it layers
	 * ic_theme_selection on top of the circle.
	 */
	private Drawable createSelectedDrawable(int r) {
		CircleShape s = new CircleShape(r, radius) {
			@Override
			protected void onResize(float w, float h) {
				super.onResize(w, h);
			}
		};
		ShapeDrawable d = new ShapeDrawable(s);
		d.setIntrinsicWidth(radius * 2);
		d.setIntrinsicHeight(radius * 2);

		Drawable drawableSelection = getDrawableOf(getContext(), R.drawable.ic_theme_selection);

		Drawable[] drawables = arrayOf(d, drawableSelection);
		LayerDrawable layerDrawable = new LayerDrawable(drawables);

		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_selected }, layerDrawable);
		sld.addState(StateSet.WILD_CARD, d);

		return sld;
	}

	private Drawable createOverlayDrawable() {
		CircleShape s = new CircleShape(0x80ffffff, spacingSmall) {
			@Override
			protected void onResize(float w, float h) {
				super.onResize(w, h);
			}
		};
		ShapeDrawable d = new ShapeDrawable(s) {
			@Override
			protected void onBoundsChange(Rect b) {
				super.onBoundsChange(b);
			}

			@Override
			public void setBounds(int left, int top, int right, int bottom) {
				super.setBounds(left, top, right, bottom);
			}
		};
		d.setIntrinsicWidth(spacingSmall * 2);
		d.setIntrinsicHeight(spacingSmall * 2);
		StateListDrawable sld = new StateListDrawable() {
			@Override
			public void setBounds(int left, int top, int right, int bottom) {
				super.setBounds(left, top, right, bottom);
			}
		};
		// Only the selected state has an entry, so in any other state this StateListDrawable draws
		// nothing and the button shows just its color.
		sld.addState(new int[] { android.R.attr.state_selected }, d);

		return sld;
	}

	public static class ViewHolder {
		EditText editText;
		Button button;
	}

	public static class SwatchMetrics {
		public int value;
	}

	/**
	 * Sets color, anti-aliasing and style on the caller's Paint, which keeps those settings after
	 * the call; fill chooses between a solid disc and an outline of radius r centered on (cx, cy).
	 */
	public static void drawCircleSwatch(Canvas canvas, Paint paint, int cx, int cy, int r,
			int argbColor, boolean fill) {
		paint.setColor(argbColor);
		paint.setAntiAlias(true);
		if (fill) {
			paint.setStyle(FILL);
		} else {
			paint.setStyle(STROKE);
		}

		canvas.drawCircle(cx, cy, r, paint);
	}

	public static void drawSquareSwatch(Canvas canvas, Paint paint, int cx, int cy, int side,
			int argbColor, boolean fill) {
		paint.setColor(argbColor);
		paint.setAntiAlias(true);
		if (fill) {
			paint.setStyle(FILL);
		} else {
			paint.setStyle(STROKE);
		}

		// Dividing by 2f keeps odd sides exact: side 21 at cx 50 spans 39.5 to 60.5.
		canvas.drawRect(new RectF(cx - side / 2f, cy - side / 2f, cx + side / 2f, cy + side / 2f),
				paint);
	}

	private Context getContext() {
		return context;
	}

	/**
	 * This is true only when the stack holds just the root grid entry, which handleNavigation
	 * never pops.
	 */
	private boolean hasSingleItem() {
		return sizeOf(items) == 1;
	}

	/**
	 * Reports the pick together with the first palette that contains it, then redraws; findRow
	 * throws if the color is in no palette.
	 */
	private void selectColor(Integer color) {
		onColorSelected(color, findRow(color));
		populate();
	}

	private void addColorRow(ViewBuilder layout, List<Integer> colors, final Integer selected) {
		// Collects every color button in this grid, so that one click can clear the selected flag
		// on all of them before setting it on the clicked button.
		final List<View> buttons = newArrayList();
		// Lays out a 4-column grid drawn from the 0 to 8 range of the given colors.
		fillGrid(this.layout, 4, sublistLimited(colors, 0, 8), new RowBinder<Integer>() {
			@Override
			public void bindRow(ViewBuilder row, final Integer color) {
				row = createColorButton(row, color, createSelectedDrawable(color));
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectColor(color);

						setSelectedAll(buttons, false);
						v.setSelected(true);
					}
				});
				// A transparent background leaves the circle image from createSelectedDrawable as
				// the visible swatch.
				row.setBackgroundColor(Color.TRANSPARENT);

				buttons.add(row.getView());

				// Preselects the button that matches the current color on each redraw.
				if (equal(selected, color)) {
					row.getView().setSelected(true);
				}
			}
		});
	}

	/**
	 * Nests a centered vertical container with a top margin inside a full-size vertical wrapper,
	 * loads the palettes, and pushes the root grid, which triggers the first populate.
	 */
	public void buildView(ViewBuilder dialogLayout) {
		Context c = getContext();
		layout = addChildView(addChildView(dialogLayout, new LinearLayout(c))
				.setOrientation2(LinearLayout.VERTICAL).fillBothDefault(), new LinearLayout(c))
						.setOrientation2(LinearLayout.VERTICAL).wrapContentDefault()
						.setLayoutGravity(Gravity.CENTER).setMarginTop(margin);

		palettes = PaletteGenerator.getPalettes();

		addItem(new PaletteRows(palettes));
	}

	private void refresh() {
		populate();
	}

	private void clearAndRefresh() {
		removeLast(items);
		refresh();
	}

	public void populate() {
		Object item = getCurrentItem();
		// The selected color is read once per redraw, so every button in either branch is compared
		// against the same value.
		final Integer selected = getSelectedColor();

		if (item instanceof PaletteRows) {
			PaletteRows rows = castUnchecked(item);
			fillGrid(layout, 4, rows.rows, new RowBinder<List<Integer>>() {
				@Override
				public void bindRow(ViewBuilder row, List<Integer> colors) {
					addColorButton(row, colors, selected);
				}
			});
		} else if (item instanceof SelectedRow) {
			SelectedRow sr = castUnchecked(item);
			// getVisibleColors first cuts the palette to its 0 to 10 range, and then addColorRow
			// applies its own 0 to 8 range.
			addColorRow(layout, getVisibleColors(sr.colors), selected);
		} else {
			throw new UnexpectedException(item);
		}
	}

	/**
	 * Index 5 picks a palette's sixth entry as its representative swatch.
	 */
	public int getDefaultColor(List<Integer> colors) {
		return getAt(colors, 5);
	}

	public Integer getNextColor(Integer color) {
		return getColorAtOffset(color, 1);
	}

	public List<Integer> getVisibleColors(List<Integer> colors) {
		return sublistLimited(colors, 0, 10);
	}

	public Object getCurrentItem() {
		return lastOfList(items);
	}

	/**
	 * Searches the palettes in order and applies the offset within the first one that contains
	 * selected; e.g. a color at index 3 with offset 1 gives the entry at index 4. Results outside
	 * the list are left to getAt, and a color found in no palette throws UnexpectedException.
	 */
	public Integer getColorAtOffset(Integer selected, int offset) {
		for (List<Integer> c : palettes) {
			int indexOfObject = indexOfObject(c, selected);
			if (indexOfObject != -1) {
				return getAt(c, indexOfObject + offset);
			}
		}
		throw new UnexpectedException(selected);
	}

	/**
	 * Returns the first palette that contains the color, so a color shared by several palettes
	 * always maps to the earliest one.
	 */
	public List<Integer> findRow(Integer color) {
		for (List<Integer> c : palettes) {
			if (indexOfObject(c, color) != -1) {
				return c;
			}
		}
		throw new UnexpectedException(color);
	}

	protected void onRowClicked(ViewBuilder row, List<Integer> colors) {
		addItem(new SelectedRow(colors));
	}

	/**
	 * Returns false at the root so the caller applies its default handling; otherwise it pops one
	 * level, redraws and reports the event as consumed. It takes the same ColorPool argument and
	 * gives the same boolean result as PaletteDialog.onNavigationKey.
	 */
	public boolean handleNavigation(ColorPool button) {
		if (hasSingleItem()) {
			return false;
		}
		clearAndRefresh();
		return true;
	}
}
