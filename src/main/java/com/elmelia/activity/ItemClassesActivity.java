/*
 * Lists item-class patterns from EWS preferences in one of two modes picked by an intent extra. In
 * the hidden-classes mode, entries can be added, edited by tap and deleted. In the shown-classes
 * mode, entries can only be deleted. Long-pressing a row toggles its position in selectedPositions
 * and updates the action-mode count, whose delete action rewrites the stored list without the
 * selected rows. Every change writes preferences and then reloads visibleItems, which the adapter
 * and the position lookups share. On destroy it invalidates tracking under the folder-counter lock
 * and resets preference caches.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.reflect.ViewBuilder;
import com.jalnetor.ui.ActionModeHelper;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ItemAdapter;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.ews.EwsPreferences;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class ItemClassesActivity extends MdActivity {
	private ThemeIcons optionsMenuImages;

	/**
	 * Mutable holder for the mode flag, filled from the intent extra in onCreate before anything
	 * reads it.
	 */
	static class HideMode {
		public boolean enabled;
	}

	private HideMode hideMode = new HideMode();
	private ItemAdapter adapter;
	private ListView listView;
	private ThemeIcons itemMenuImages;
	/**
	 * Boxed Integer positions into visibleItems, kept in the order they were selected rather than
	 * by position.
	 */
	private List<Object> selectedPositions = AndroidUtils.newArrayList();
	/**
	 * Names loaded from preferences after percent replacement; the adapter receives the same list
	 * object.
	 */
	private List<String> visibleItems;
	/**
	 * Action-mode callbacks: a selection is routed to onOptionsItemSelected, the single delete
	 * item uses id 105, and ending the mode clears the selection and redraws the highlights.
	 */
	private ActionModeHelper menuHelper = new ActionModeHelper(this) {
		@Override
		protected boolean onMenuItemSelected(MenuItem item) {
			return ItemClassesActivity.this.onOptionsItemSelected(item);
		}

		@Override
		protected void onPrepareMenu(Menu menu) {
			MenuItemUtils.addMenuItemWithDrawable(menu, 105,
					Strings.deleteTitle(), ItemClassesActivity.this.itemMenuImages.deleteIcon);
		}

		@Override
		protected void onModeDestroyed() {
			ItemClassesActivity.this.selectedPositions.clear();
			adapter.notifyDataSetChanged();
		}
	};

	private List<String> getSelectedItemNames() {
		List<String> names = AndroidUtils.newArrayList();
		for (Object p : selectedPositions) {
			// Each entry is cast back to Integer, so get uses the index overload; positions must
			// still index the current visibleItems.
			names.add(visibleItems.get((Integer) p));
		}
		return names;
	}

	private boolean isHideMode() {
		return hideMode.enabled;
	}

	/**
	 * Which stored list is read depends on the mode; replacePercents is applied for display, and
	 * toLikePattern is applied again whenever a name is written back.
	 */
	private List<String> loadVisibleItems() {
		List<String> items = isHideMode() ? EwsPreferences
				.getHiddenItemClasses() : EwsPreferences.getShownItemClasses();
		items = AppUtils.replacePercents(items);
		return items;
	}

	private void showAddDialog() {
		// A one-element array lets the dialog write the entered text, which the callback reads
		// later.
		final String[] text = new String[] { null };

		Runnable onOK = new Runnable() {
			@Override
			public void run() {
				String s = text[0];
				s = StringUtils.trim(s);
				// Blank or whitespace-only input stores nothing and skips the reload.
				if (AndroidUtils.isEmptyString(s)) {
					return;
				}

				s = AppUtils.toLikePattern(s);

				// The callback checks the mode itself, so the pattern goes to whichever list the
				// activity shows.
				if (isActivityHideMode(ItemClassesActivity.this)) {
					EwsPreferences.hideItemClass(s);
				} else {
					EwsPreferences.showItemClass(s);
				}
				refreshItemsFrom(ItemClassesActivity.this);
			}
		};

		Context c = ThemeUtils.wrapWithDialogTheme(this);
		AppUtils.showTextInputDialog(c, text, "", onOK);
	}

	private void showEditDialog(String item) {
		// Prefilled with the current name; after OK, text[0] holds the edited text and is passed
		// as source, with the original item as target.
		final String[] text = new String[] { item };

		Runnable onOK = new Runnable() {
			@Override
			public void run() {
				renameItemFrom(ItemClassesActivity.this, text[0], item);
			}
		};

		Context c = ThemeUtils.wrapWithDialogTheme(this);
		AppUtils.showTextInputDialog(c, text, "", onOK);
	}

	/**
	 * Only source is trimmed. If it equals target ignoring case, nothing is stored: editing
	 * 'IPM.Note' to ' ipm.note ' trims to 'ipm.note', matches, and returns without a reload.
	 */
	private void renameItem(String source, String target) {
		source = StringUtils.trim(source);

		if (AndroidUtils.equalsIgnoreCase(source, target)) {
			return;
		}

		source = AppUtils.toLikePattern(source);
		target = AppUtils.toLikePattern(target);

		if (isHideMode()) {
			EwsPreferences.replaceHiddenItemClass(source, target);
		} else {
			EwsPreferences.replaceShownItemClass(source, target);
		}

		reloadItems();
	}

	/**
	 * The stored list is replaced by the names at the unselected positions. The names are read
	 * before reloadItems swaps visibleItems, because the positions index the old list.
	 */
	private void saveSelectedItems() {
		List<String> remaining = AndroidUtils.newArrayList();
		for (int i = 0; i < visibleItems.size(); i++) {
			if (!isSelected(i)) {
				// Kept names are converted with toLikePattern before storing, the same way add and
				// rename store them.
				remaining.add(AppUtils.toLikePattern(visibleItems.get(i)));
			}
		}
		if (isHideMode()) {
			EwsPreferences.setHiddenItemClasses(remaining);
		} else {
			EwsPreferences.setShownItemClasses(remaining);
		}
		reloadItems();
		menuHelper.finishMode();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing extra defaults to the shown-classes mode.
		hideMode.enabled = intent.getBooleanExtra("IsItemClassesToHideMode",
				false);
	}

	private void reloadItems() {
		List<String> items = loadVisibleItems();
		setItems(items);
	}

	/**
	 * visibleItems and the adapter get the same list, so click and selection positions resolve to
	 * the displayed names.
	 */
	private void setItems(List<String> items) {
		visibleItems = items;
		adapter.setItems(items);
	}

	public static void start(Context context, boolean isHideMode) {
		Bundle extras = new Bundle();
		// The key must match the one read in readIntentExtras.
		extras.putBoolean("IsItemClassesToHideMode", isHideMode);
		AndroidUtils.startActivityWithExtras(context,
				ItemClassesActivity.class, extras);
	}

	protected boolean isSelected(int position) {
		// contains autoboxes the int to Integer, matching the boxed entries stored by setSelected.
		return selectedPositions.contains(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mode must be read first, because the title, the click listener and the menu below
		// all depend on it.
		readIntentExtras();

		optionsMenuImages = UiHelper.getThemeIcons(this);
		itemMenuImages = UiHelper.getDialogThemeContext(this);

		if (isHideMode()) {
			setTitle(Strings.hiddenItemClassesTitle());
		} else {
			setTitle(Strings.shownItemClassesTitle());
		}

		Context c = getContext();

		ViewBuilder root = ViewBuilder.wrap(new LinearLayout(c))
				.setOrientation2(LinearLayout.VERTICAL);

		ViewBuilder.addChildView(root, new TextView(c))
				.setGravity2(Gravity.CENTER)
				.setTextValue(Strings.itemClassesHint())
				.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
				.setHeightPx(ViewGroup.LayoutParams.WRAP_CONTENT)
				.setPadding(DpUtils.dpToPx(16));

		ViewBuilder list = ViewBuilder.addChildView(root, new ListView(c))
				.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
				.setHeightPx(ViewGroup.LayoutParams.MATCH_PARENT);

		setContentView(root.getView());

		// @formatter:off
		listView = (ListView) list.getView();

		// Rows are plain text views at least 48dp tall; bindView highlights the text at selected
		// positions.
		adapter = new ItemAdapter(this) {
			@Override
			protected View createView(Context c, Object item, int position, ViewGroup parent) {
				ViewBuilder v = ViewBuilder.wrap(new TextView(c));
				v.setMinimumHeight(DpUtils.dpToPx(48));
				v.setPaddingLeft(DpUtils.dpToPx(16));
				v.setPaddingRight(DpUtils.dpToPx(16));
				v.setGravity2(Gravity.CENTER_VERTICAL);
				return v.getView();
			}

			@Override
			protected void bindView(View view, Object item, int position) {
				TextView text = (TextView) view;
				String e = AndroidUtils.toStringOrNull(item);

				boolean selected = ItemClassesActivity.this.isSelected(position);
				if (selected) {
					text.setText(SpanUtils.highlight(e));
				} else {
					text.setText(e);
				}
			}
		};
		listView.setAdapter(adapter);
		// Returning true consumes the long press, so the click listener does not also fire for it.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				toggleSelected(position);
				adapter.notifyDataSetChanged();
				return true;
			}
		});

		// Only hide mode opens the edit dialog on tap; in shown mode a tap does nothing.
		if (isHideMode()) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showEditDialogFrom(ItemClassesActivity.this, visibleItems.get(position));
				}
			});
		}
		// @formatter:on

		reloadItems();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true keeps the options menu active even though shown mode adds no items to it.
		if (isHideMode()) {
			MenuItemUtils.addMenuItemWithDrawable(menu, 27, Strings.addTitle(), optionsMenuImages.addIcon);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tracking data is invalidated while holding the lock shared with folder counting;
		// preference caches are reset after the lock is released.
		synchronized (FolderCounter.lock) {
			TrackingOperations.invalidateAll2();
		}
		EwsPreferences.resetCaches();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// 105 is the action-mode delete item; 27 is the add item, which is shown only in hide
		// mode.
		case 105: {
			saveSelectedItems();
			return true;
		}
		case 27: {
			showAddDialog();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Static accessors expose private state and actions to the anonymous callbacks and to other
	 * code in the package.
	 */
	static ItemAdapter getAdapter(ItemClassesActivity a) {
		return a.adapter;
	}

	static List getSelectedPositions(ItemClassesActivity a) {
		return a.selectedPositions;
	}

	protected void setSelected(int position, boolean isSelected) {
		if (isSelected) {
			selectedPositions.add(position);
		} else {
			// The cast selects remove(Object) rather than remove(int index); without it, the entry
			// at that index would be removed instead of the matching position.
			selectedPositions.remove((Integer) position);
		}
		// Every change pushes the new count to the action-mode helper and redraws the list, so the
		// highlights follow the selection.
		menuHelper.updateCount(AndroidUtils.sizeOf(selectedPositions));
		adapter.notifyDataSetChanged();
	}

	protected void toggleSelected(int position) {
		boolean selected = isSelected(position);
		setSelected(position, !selected);
	}

	static ThemeIcons getItemMenuImages(ItemClassesActivity a) {
		return a.itemMenuImages;
	}

	static List<String> getVisibleItems(ItemClassesActivity a) {
		return a.visibleItems;
	}

	static boolean isActivityHideMode(ItemClassesActivity a) {
		return a.isHideMode();
	}

	static void showEditDialogFrom(ItemClassesActivity a, String item) {
		a.showEditDialog(item);
	}

	static void renameItemFrom(ItemClassesActivity a, String source,
							   String target) {
		a.renameItem(source, target);
	}

	static void refreshItemsFrom(ItemClassesActivity a) {
		a.reloadItems();
	}
}
