package com.elmelia.preferences;

import android.app.Activity;
import android.view.View;

import com.jalnetor.commons.menu.MenuEntry;
import com.jalnetor.commons.toolbar.OverflowToolbar;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.elmelia.OnToolbarClickListener;

import java.util.List;

/**
 * A toolbar of the style preview: icon buttons and overflow items report their ids to the
 * listener.
 */
class PreviewToolbar extends OverflowToolbar {
	private View container;

	/**
	 * Only the top toolbar's overflow popup closes on MENU.
	 */
	public PreviewToolbar(Activity activity, int containerResId, final boolean top, final OnToolbarClickListener listener) {
		super(activity, containerResId);
		container = activity.findViewById(containerResId);
		setListener(new ToolbarCallback() {
			@Override
			public boolean isOverflowEnabled() {
				return top;
			}

			@Override
			public void onItemClick(int itemId, View v) {
				listener.onToolbarClick(itemId);
			}
		});
	}

	public void setColor(int color) {
		container.setBackgroundColor(color);
	}

	public void show() {
		container.setVisibility(View.VISIBLE);
	}

	public void hide() {
		container.setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return container.getVisibility() == View.VISIBLE;
	}

	public void addButton(int id, String title, int iconRes) {
		getItemView(new ToolbarItem(id, iconRes, title));
	}

	public void addMenuItems(List<MenuEntry> items) {
		for (MenuEntry item : items) {
			addItem(item);
		}
	}
}
