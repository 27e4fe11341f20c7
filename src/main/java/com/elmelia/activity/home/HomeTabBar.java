/*
 * Builds the home screen's tab strip: four icon tabs laid out in an action-bar view, plus a hidden
 * toolbar with a refresh item. All paint steps share the selected index; clicks and select()
 * change it, call onSelectionChanged, then repaint. Repainting redraws the first three icons from
 * their stored drawable ids through per-pixel tinting. The new-mail tab is painted separately as a
 * badge drawable that carries badgeCount.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.AvatarDrawables;
import com.elmelia.Counters;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.UnexpectedException;
import com.elmelia.ViewVisibility;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.styling.TabColors;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class HomeTabBar {

	/**
	 * Tab indices also serve as positions in icons, and setupViews builds that list in the same
	 * order.
	 */
	public static final int TAB_ACCOUNTS = 0;
	public static final int TAB_BOOKMARKS = 1;
	public static final int TAB_RECENT = 2;
	public static final int TAB_NEW_MAIL = 3;

	private ImageView accountsIcon;
	private ImageView bookmarksIcon;
	private ImageView recentIcon;
	private ImageView newMailIcon;
	private List<ImageView> icons;

	private MdActivity activity;

	/**
	 * View-tag key under which each icon stores its drawable resource id.
	 */
	private static final int tagKey = R.id.resid;
	private ThemeIcons menu;
	private int selected;
	private int badgeCount;
	private boolean dark;
	/**
	 * Top and bottom margin of the dividers between tabs.
	 */
	private int padding = DpUtils.dpToPx(12);

	public HomeTabBar(MdActivity activity, boolean dark, RelativeLayout actionBarView, RelativeLayout contentView) {
		this.activity = activity;
		this.dark = dark;
		this.menu = new ThemeIcons(activity);
		setupViews(actionBarView, contentView);
	}

	/**
	 * Every icon after the first is preceded by a one-pixel-wide divider coloured for the theme,
	 * which is why the child count is checked. Each icon takes an equal share of the row width
	 * through weight 1, and its resource id is tagged for later re-tinting.
	 */
	private ImageView createIcon(Context context, ViewBuilder linearLayout, int icon) {
		if (linearLayout.getChildCount2() != 0) {
			int color;
			if (dark) {
				color = 0xffb1b1b1;
			} else {
				color = 0xff434343;
			}

			ViewBuilder.addChildView(linearLayout, new LinearLayout(context)) //
					.setWidth(1) //
					.setHeightPx(ViewGroup.LayoutParams.MATCH_PARENT) //
					.setMarginTop(padding) //
					.setMarginBottom(padding) //
					.setBackgroundColor(color) //
			;
		}

		ImageView imageView = (ImageView) ViewBuilder.addChildView(linearLayout, new ImageView(context)) //
				.setImageResource2(icon)//
				.setWidth(ViewGroup.LayoutParams.MATCH_PARENT) //
				.setHeightPx(ViewGroup.LayoutParams.MATCH_PARENT) //
				.setWeight(1.0f) //
				.setScaleType2(ImageView.ScaleType.CENTER) //
				.getView();

		imageView.setTag(tagKey, icon);
		return imageView;
	}

	private int getThemeColor() {
		return tabColor(dark);
	}

	/**
	 * Static, so it can be called without an instance; the instance uses it for both the strip and
	 * the toolbar background.
	 */
	public static int tabColor(boolean dark) {
		if (dark) {
			return 0xffe7e7e7;
		}

		return 0xff141414;
	}

	/**
	 * Turns computeTint's fraction into a 0..255 alpha and applies it to the tint colour; 1.0
	 * gives 255 and 0.2 gives 51.
	 */
	private int getTintColor(boolean highlight) {
		float[] alphaValue = { 0.0f };
		int[] tintColor = { 0 };

		computeTint(highlight, alphaValue, tintColor);

		int alpha = (int) (255 * alphaValue[0]);
		int color = AndroidUtils.withAlphaValue(alpha, tintColor[0]);

		return color;
	}

	/**
	 * Results come back through one-element arrays. The selected tab gets full opacity and the
	 * shared tab text colour, and the others get 0.2 opacity with a colour chosen by theme.
	 */
	private void computeTint(boolean highlight, float[] alphaValue, int[] tintColor) {
		if (highlight) {
			alphaValue[0] = 1.0f;
			tintColor[0] = TabColors.tabTextColor;
		} else {
			if (dark) {
				alphaValue[0] = 0.2f;
				tintColor[0] = 0x323232;
			} else {
				alphaValue[0] = 0.2f;
				tintColor[0] = 0xffffff;
			}
		}
	}

	/**
	 * Every pixel's colour is replaced by tintColor, and only the shape survives through the alpha
	 * scaled by alphaValue; alpha 200 at 0.2 becomes 40. The cost grows with width times height
	 * and is paid on every repaint.
	 */
	private Drawable tintedDrawable(int drawableId, float alphaValue, int tintColor) {
		Bitmap bitmap = loadBitmap(drawableId);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// change pixels
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				int existingColor = bitmap.getPixel(x, y);
				int existingAlpha = Color.alpha(existingColor);
				int newAlpha = (int) (existingAlpha * alphaValue);
				bitmap.setPixel(x, y, AndroidUtils.withAlphaValue(newAlpha, tintColor));
			}
		}

		Drawable tintedDrawable = new BitmapDrawable(activity.getResources(), bitmap);
		return tintedDrawable;
	}

	private Bitmap loadBitmap(int drawableId) {
		Bitmap bitmap = ((BitmapDrawable) AndroidUtils.getDrawableOf(activity, drawableId)).getBitmap();

		// Bitmap can't be changed. Let's make mutable copy.
		bitmap = bitmap.copy(AndroidUtils.getBitmapConfig(bitmap), true);
		return bitmap;
	}

	private int getBadgeCount() {
		return badgeCount;
	}

	/**
	 * Call after setting up tabbar.
	 */
	private void onSetupDone() {
	}

	/**
	 * The order matters: the toolbar and tab row must exist and icons must be filled before the
	 * handlers are attached and before the final refreshIcons, which reads icons and the tags set
	 * in createIcon.
	 */
	private void setupViews(RelativeLayout actionBarView, RelativeLayout contentView) {
		Context context = actionBarView.getContext();
		actionBarView.setBackgroundColor(getThemeColor());

		Counters counters = AppUtils.buildActionBarColors(activity.getTheme());
		Toolbar toolbar = new Toolbar(context);
		ViewBuilder.addView2(contentView, toolbar) //
				.setId(R.id.toolbar) //
				.setWidth(ViewGroup.LayoutParams.MATCH_PARENT) //
				.setHeightPx(counters.fourth) //
				.setBackgroundColor(getThemeColor()) //
		;
		ViewVisibility.hide(toolbar);

		// Only the item with id 99 triggers a refresh, and the listener reports every click as
		// consumed.
		MenuItemUtils.addMenuItemWithDrawable(toolbar.getMenu(), 99, Strings.refresh(), menu.refreshIcon);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 99) {
					AppUtils.refreshAll();
				}

				return true;
			}
		});

		ViewBuilder linearLayout = ViewBuilder.addView2(actionBarView, new LinearLayout(context)) //
				.setWidth(ViewGroup.LayoutParams.MATCH_PARENT) //
				.setHeightPx(DpUtils.dpToPx(46)) //
				.setGravity2(Gravity.CENTER) //
		;

		accountsIcon = createIcon(context, linearLayout, R.drawable.ic_tab_drawer_accounts_selected_red_holo_dark);
		bookmarksIcon = createIcon(context, linearLayout, R.drawable.ic_tab_drawer_bookmarks_selected_red_holo_dark);
		recentIcon = createIcon(context, linearLayout, R.drawable.ic_tab_drawer_recents_selected_red_holo_dark);
		newMailIcon = createIcon(context, linearLayout, R.drawable.ic_tab_drawer_recents_selected_red_holo_dark);

		// The list order must match the TAB_ constants, since tab indices are used directly as
		// list positions.
		this.icons = AndroidUtils.listOfArray(new ImageView[] { accountsIcon, bookmarksIcon, recentIcon, newMailIcon });

		int noElevation = DpUtils.dpToPx(0);
		int radius = DpUtils.dpToPx(4);
		int tintColor = TabColors.tabTextColor;
		for (View v : icons) {
			Drawable d = AvatarDrawables.createSelectableDrawable(tintColor, radius, 0, noElevation);
			AndroidUtils.setBackground(v, d);
		}

		// Maps the clicked view back to its tab index; any other view throws.
		AndroidUtils.setOnClickAll(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tab;
				if (v == accountsIcon) {
					tab = TAB_ACCOUNTS;
				} else if (v == bookmarksIcon) {
					tab = TAB_BOOKMARKS;
				} else if (v == recentIcon) {
					tab = TAB_RECENT;
				} else if (v == newMailIcon) {
					tab = TAB_NEW_MAIL;
				} else {
					throw new UnexpectedException();
				}

				setSelected(tab);
				refreshIcons();
			}
		}, icons);

		// A long press shows the tab's name as a debug toast and consumes the event.
		AndroidUtils.setOnLongClickList(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (v == accountsIcon) {
					activity.showDebugToast(Strings.accounts());
				} else if (v == bookmarksIcon) {
					activity.showDebugToast(Strings.bookmarks());
				} else if (v == recentIcon) {
					activity.showDebugToast(Strings.recent());
				} else if (v == newMailIcon) {
					activity.showDebugToast(Strings.newMail());
				} else {
					throw new UnexpectedException();
				}

				return true;
			}
		}, icons);

		onSetupDone();

		// Paints the initial state, with selected still at its default 0, the accounts tab.
		refreshIcons();
	}

	/**
	 * When the new-mail tab is not selected and the count is positive, the icon colour's alpha is
	 * set to 128, above the 51 an unselected tab otherwise gets.
	 */
	private void updateBadge() {
		int badgeCount = getBadgeCount();
		ImageView icon = icons.get(TAB_NEW_MAIL);
		boolean highlight = selected == TAB_NEW_MAIL;

		int iconColor = getTintColor(highlight);
		if (!highlight && badgeCount > 0) {
			iconColor = AndroidUtils.withAlphaValue(128, iconColor);
		}

		int backgroundColor = getThemeColor();
		Drawable drawable = AvatarDrawables.createBadgeDrawable(badgeCount, iconColor, backgroundColor);

		icon.setImageDrawable(drawable);
	}

	private void setSelected(int index) {
		this.selected = index;
		onSelectionChanged(index);
	}

	/**
	 * Loops only over indices 0 to 2; index 3, new mail, is drawn by updateBadge. selected must
	 * lie in 0..3, or icons.get throws.
	 */
	private void refreshIcons() {
		for (int i = 0; i < 3; ++i) {
			float[] alphaValue = { 0.0f };
			int[] tintColor = { 0 };
			boolean highlight = i == selected;
			computeTint(highlight, alphaValue, tintColor);

			ImageView icon = icons.get(i);
			int drawableId = (Integer) icon.getTag(tagKey);
			Drawable tintedDrawable = tintedDrawable(drawableId, alphaValue[0], tintColor[0]);
			icon.setImageDrawable(tintedDrawable);
		}

		updateBadge();
		AppUtils.selectOnly(icons, icons.get(selected));
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Empty hook for subclasses, called after selected is updated and before the icons are
	 * repainted.
	 */
	protected void onSelectionChanged(int index) {
	}

	public void select(int i) {
		setSelected(i);
		refreshIcons();
	}

	/**
	 * Repaints only the new-mail tab.
	 */
	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
		updateBadge();
	}
}
