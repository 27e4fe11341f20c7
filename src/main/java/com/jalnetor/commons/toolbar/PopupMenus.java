/*
 * Helpers that turn ToolbarItem lists into toolbar content and show list popups anchored to a
 * view. addItemsToToolbar splits items by the SHOW_AS_ACTION_ALWAYS flag into direct buttons and
 * overflow entries. createPopupWindow measures the adapter's rows offscreen to size the popup,
 * applies theme or fallback drawables, and wires row clicks to an ItemClickListener; createPopup
 * and createOverflowPopup adapt that listener to a position callback or to a ToolbarCallback keyed
 * by item id.
 */
package com.jalnetor.commons.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MyPopupWindow;

import com.jalnetor.commons.ThemeHelper;
import com.jalnetor.commonslibrary.R;

import app.reflect.ViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class PopupMenus {
	protected static <T> void notifyItemClick(ToolbarCallback listener, int itemId, View v) {
		// A null callback turns the click into a no-op.
		if (listener == null)
			return;
		listener.onItemClick(itemId, v);
	}

	private static Drawable getThemeDrawable(Resources.Theme theme, int attrId) {
		// Resolves attrId with myToolbarStyle as the default style attribute; the TypedArray is
		// recycled in finally even if reading the drawable throws.
		TypedArray a = theme.obtainStyledAttributes(null, new int[] { attrId }, R.attr.myToolbarStyle, 0);
		try {
			int index = a.getIndex(0);
			TypedValue tv = new TypedValue();
			a.getValue(index, tv);

			return a.getDrawable(index);
		} finally {
			a.recycle();
		}
	}

	public static void populateMenu(Context context, OverflowToolbar toolbar, int menuRes) {
		addItemsToToolbar(toolbar, MenuXmlParser.parseMenu(context, menuRes));
	}

	public static void addItemsToToolbar(OverflowToolbar toolbar, List<ToolbarItem> items) {
		List<ToolbarItem> showAsAction = new ArrayList<ToolbarItem>();
		List<ToolbarItem> overflow = new ArrayList<ToolbarItem>();

		for (ToolbarItem item : items) {
			// Items with the flag become buttons; with MenuXmlParser's default of -1, every item
			// lacking showAsAction is placed here too.
			if (hasFlag(item.showAsAction, MenuItem.SHOW_AS_ACTION_ALWAYS)) {
				showAsAction.add(item);
			} else {
				overflow.add(item);
			}
		}

		// Action buttons are added before any overflow item, so the overflow button, created by
		// the first addItem, ends up after them.
		for (ToolbarItem item : showAsAction) {
			toolbar.getItemView(item);
		}

		for (ToolbarItem item : overflow) {
			toolbar.addItem(item);
		}
	}

	private static boolean hasFlag(int showAsAction, int actionAlways) {
		return (showAsAction & actionAlways) != 0;
	}

	private static int measureHeight(Context context, int maxWidth, ListAdapter adapter, int dividerHeight) {
		FrameLayout parent = new FrameLayout(context);
		int maxWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
		int maxHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		View itemView = null;
		int itemType = 0;
		int height = 0;
		final int count = adapter.getCount();

		for (int i = 0; i < count; i++) {
			final int positionType = adapter.getItemViewType(i);
			// A recycled view is only offered back to the adapter for rows of the same view type;
			// a change of type drops it.
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}

			itemView = adapter.getView(i, itemView, parent);
			itemView.measure(maxWidthSpec, maxHeightSpec);
			height += itemView.getMeasuredHeight();
		}

		// One divider per row is added; for example, three 48-pixel rows with a 2-pixel divider
		// give 3*48 + 3*2 = 150.
		return height + adapter.getCount() * dividerHeight;
	}

	private static int measureWidth(Context context, ListAdapter adapter) {
		FrameLayout parent = new FrameLayout(context);
		int maxWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		View itemView = null;
		int itemType = 0;
		int width = 0;
		final int count = adapter.getCount();

		for (int i = 0; i < count; i++) {
			final int positionType = adapter.getItemViewType(i);
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}

			itemView = adapter.getView(i, itemView, parent);
			itemView.measure(maxWidthSpec, maxHeightSpec);
			// Rows are measured without constraint and the widest wins; for example, rows 120 and
			// 180 wide give 180.
			width = Math.max(width, itemView.getMeasuredWidth());
		}

		return width;
	}

	public static <T> MyPopupWindow createPopup(View anchor, ListAdapter adapter, final ItemSelectedListener listener) {
		// dismissOnMenu is false here; the row view is dropped, and a null listener means clicks
		// are ignored.
		return createPopupWindow(anchor, adapter, false, new ItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
		});
	}

	public static MyPopupWindow createPopupWindow(View anchor, ListAdapter adapter, boolean dismissOnMenu,
			final ItemClickListener listener) {
		Context context = anchor.getContext();

		ThemeHelper helper = new ThemeHelper(context);

		Drawable background = helper.getDrawable(R.attr.overflow_background);
		Drawable divider = helper.getDrawable(R.attr.overflow_divider);

		if (background == null) {
			background = new ColorDrawable(0xFF202020);
		}

		if (divider == null) {
			divider = new ColorDrawable(0xFF303030);
		}

		ListView list = (ListView) ViewBuilder.wrap(new ListView(context)).getView();
		list.setAdapter(adapter);
		// A transparent cache colour hint stops the list's scroll cache from painting a solid
		// colour over the popup background.
		list.setCacheColorHint(0);

		// Width is at least 150 pixels: rows measuring 120 give 150, and rows measuring 180 give
		// 180. Height is then measured at that exact width.
		int width = Math.max(150, PopupMenus.measureWidth(context, adapter));

		// The divider height read here is the list's own, before the divider is replaced and set
		// to 1 below.
		int height = measureHeight(context, width, adapter, list.getDividerHeight());
		final MyPopupWindow popup = new MyPopupWindow(context);

		list.setDivider(divider);
		list.setDividerHeight(1);

		popup.M(background);
		Drawable d = popup.p();
		// When the Drawable obtained from the popup is non-null, its padding is added to both
		// sizes, plus 2 more pixels of width.
		if (d != null) {
			Rect padding = new Rect();
			d.getPadding(padding);
			height += padding.top + padding.bottom;
			width += padding.left + padding.right + 2;
		}

		int maxHeight = Math.min(height, popup.t(anchor));

		popup.P(list);
		popup.d0(width);
		popup.R(maxHeight);
		popup.X(true);
		popup.Q(true);
		popup.T(2);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int index, long id) {
				// The listener gets the row's position and view before popup.m() is invoked.
				listener.onItemClick(index, v);
				popup.m();
			}
		});
		popup.g0(anchor);

		list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a key-up of MENU with dismissOnMenu set is consumed; every other key
				// returns false so normal handling continues.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_MENU && dismissOnMenu) {
						popup.m();
						return true;
					}
				}

				return false;
			}
		});
		return popup;
	}

	public static MyPopupWindow createOverflowPopup(View anchor, final List<ToolbarItem> items, final ToolbarCallback callback) {
		Context context = anchor.getContext();
		OverflowAdapter adapter = new OverflowAdapter(context, items);
		ItemClickListener listener = new ItemClickListener() {
			@Override
			public void onItemClick(int index, View v) {
				// Positions index straight into items; this holds because OverflowAdapter is built
				// from this same list in the same order.
				ToolbarItem item = items.get(index);
				notifyItemClick(callback, item.id, v);
			}
		};
		// callback is dereferenced here, so it must be non-null; its isOverflowEnabled value
		// becomes createPopupWindow's dismissOnMenu flag.
		return createPopupWindow(anchor, adapter, callback.isOverflowEnabled(), listener);
	}
}
