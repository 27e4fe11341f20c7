/*
 * Builds the accent settings screen in code: a scrolling column with two rows of accent swatches,
 * a row for the palette selector, and rows for an add-on prompt and a warning. Each swatch is tied
 * to an accent number in two maps kept in step by registerSwatch, so a click looks up its accent,
 * stores it and refreshes. updateSelection re-reads preferences on creation, on resume and after
 * each change to mark the chosen swatch, enable or disable the swatches, and show or hide the
 * prompt, warning and white swatch. Choosing a palette color instead stores primary, dark and
 * subject colors derived from that palette.
 */
package com.elmelia.activity.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.internal.widget.TintButton;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.palette.PaletteSelector;
import com.jalnetor.commons.utils.MarketUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.commons.utils.ScreenUtils;
import com.jalnetor.commons.utils.Utils;
import app.reflect.ViewBuilder;
import com.elmelia.MdFragment;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.utils.AppUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.styling.TabColors;
import com.elmelia.styling.ThemeStyling;

import java.util.List;
import java.util.Map;

public class AccentFragment_v1 extends MdFragment {
	/**
	 * Accent number to swatch view; updateSelection iterates its values to clear, enable and
	 * disable swatches.
	 */
	private Map<Integer, View> swatchesByAccent = Utils.newMap();
	/**
	 * Reverse of swatchesByAccent, used by the shared click listener to find a tapped swatch's
	 * accent.
	 */
	private Map<View, Integer> accentsByView = Utils.newMap();
	private View promptRow;
	private View warningRow;
	/**
	 * Kept apart because it is shown only in the light theme.
	 */
	private ImageView whiteSwatch;
	public PaletteSelector palette;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = getContext();

		ViewBuilder scroll = ViewBuilder.of(new ScrollView(context));
		// orientation(1) and gravity(1) give a vertical, horizontally centered column.
		ViewBuilder linear = ViewBuilder.add(scroll, new LinearLayout(context)).fillParent().orientation(1).gravity(1);

		// These rows are added before the prompt and warning rows, so those two appear below the
		// palette row.
		ViewBuilder row1 = ViewBuilder.add(linear, new LinearLayout(context)).orientation(0).fillWidth();
		ViewBuilder row2 = ViewBuilder.add(linear, new LinearLayout(context)).orientation(0).fillWidth();
		ViewBuilder row3 = ViewBuilder.add(linear, new LinearLayout(context)).orientation(0).fillWidth();

		row1.paddingTop(AppUtils.themeRowPaddingTop);

		// prompt to install the themes add-on
		{
			// Holds a heading and a button that opens the themes add-on's store page;
			// updateSelection shows it only in its last branch, when that package is not
			// installed.
			ViewBuilder tmp = ViewBuilder.add(linear, new LinearLayout(context)).orientation(1).fillWidth()
					.padding(ScreenUtils.dp(16)).gravity(1);

			String prompt = Strings.getStoreHeading();
			ViewBuilder.add(tmp, new TextView(context))
					.fillWidth()
					.text(prompt)
					.gravity(1);

			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					MarketUtils
							.open(context,
									"com.jalnetor.elmelia.themes");
				}
			};

			ViewBuilder.add(tmp, new TintButton(context))
					.fillWidth()
					.margin(ScreenUtils.dp(8))
					.text(Strings.getStoreButtonText())
					.onClick(clickListener);
			promptRow = tmp.view();
		}

		// warning row
		{
			{
				// Shown by updateSelection only in the isStorageReady branch, where the swatches
				// are disabled.
				ViewBuilder tmp = ViewBuilder.add(linear, new LinearLayout(context)).orientation(1).fillWidth()
						.padding(ScreenUtils.dp(16)).gravity(1);

				String warning = Strings.getInfoText();
				ViewBuilder.add(tmp, new TextView(context))
						.fillWidth()
						.text(warning)
						.gravity(1);
				warningRow = tmp.view();
			}
		}

		ImageView blue = createSwatch(row1, R.drawable.ic_theme_blue);
		ImageView green = createSwatch(row1, R.drawable.ic_theme_green);
		ImageView yellow = createSwatch(row1, R.drawable.ic_theme_yellow);
		ImageView red = createSwatch(row1, R.drawable.ic_theme_red);

		ImageView pink = createSwatch(row2, R.drawable.ic_theme_pink);
		ImageView purple = createSwatch(row2, R.drawable.ic_theme_purple);
		ImageView grey = createSwatch(row2, R.drawable.ic_theme_grey);
		ImageView white = createSwatch(row2, R.drawable.ic_theme_white);
		whiteSwatch = white;

		// Accent numbers are assigned per color, not by position in the rows.
		registerSwatch(blue, 1);
		registerSwatch(green, 2);
		registerSwatch(yellow, 7);
		registerSwatch(red, 6);
		registerSwatch(pink, 4);
		registerSwatch(purple, 5);
		registerSwatch(grey, 3);
		registerSwatch(white, 8);

		ImageView[] array = Utils.array(blue, green, yellow, red, pink, purple, grey,
				white);
		Utils.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every swatch in the array is registered above, so the lookup finds an accent.
				onAccentChosen(accentsByView.get(v));
			}
		}, array);

		// Initial mark only; updateSelection below clears every swatch and reselects from
		// preferences.
		red.setSelected(true);

		palette = new PaletteSelector(getContext()) {

			@Override
			protected Integer getSelectedColor() {
				// getSelf() gives the anonymous selector the enclosing fragment, whose stored
				// primary color is reported as selected.
				return getSelf().getColorPrimary();
			}

			@Override
			protected void onColorSelected(Integer colorPrimary, List<Integer> palette) {
				getSelf().applyPalette(colorPrimary, palette);
			}
		};

		palette.buildView(row3);

		updateSelection();

		return scroll.view();
	}

	private AccentFragment_v1 getSelf() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateSelection();
	}

	public void updateSelection() {
		// All marks are cleared first so at most one swatch stays selected.
		for (View view : swatchesByAccent.values()) {
			view.setSelected(false);
		}

		Preferences prefs = Preferences.get();
		if (ThemeStyling.isAccentMode()) {
			View view = swatchesByAccent.get(prefs.accent);
			view.setSelected(true);
		}

		// Three cases: supported, swatches usable and both rows hidden; storage ready, swatches
		// disabled and the warning shown; otherwise swatches are usable only if the add-on package
		// is installed, with the prompt shown when it is not.
		if (AppUtils.isSupported2()) {
			Utils.setEnabled(true, swatchesByAccent.values());
			Utils.hide(promptRow);
			Utils.hide(warningRow);

		} else if (AppUtils.isStorageReady()) {
			Utils.setEnabled(false, swatchesByAccent.values());
			Utils.hide(promptRow);
			Utils.show(warningRow);

		} else {
			if (PackageUtils.isInstalled(
					"com.jalnetor.elmelia.themes")) {
				Utils.setEnabled(true, swatchesByAccent.values());
				Utils.hide(promptRow);

			} else {
				Utils.setEnabled(false, swatchesByAccent.values());
				Utils.show(promptRow);
			}
			Utils.hide(warningRow);
		}

		// The white swatch, accent 8, is shown only with the light theme.
		if (Preferences.isLightTheme()) {
			Utils.show(whiteSwatch);
		} else {
			Utils.hide(whiteSwatch);
		}
	}

	private void registerSwatch(ImageView view, int accent) {
		swatchesByAccent.put(accent, view);
		accentsByView.put(view, accent);
	}

	private ImageView createSwatch(ViewBuilder row, int id) {
		Context context = row.context();

		// 56dp square swatches with the image centered, not scaled.
		int size = ScreenUtils.dp(56);

		return (ImageView) ViewBuilder.add(row, new ImageView(context))
				.width(size)
				.height(size)
				.scaleType(ScaleType.CENTER)
				.image(createSwatchDrawable(id))
				.view();
	}

	private Drawable createSwatchDrawable(int id) {
		Drawable normal = getResources().getDrawable(id);

		Drawable selection = getResources().getDrawable(
				R.drawable.ic_theme_selection);
		// Selected look: the swatch image with the selection overlay drawn on top.
		Drawable selected = new LayerDrawable(new Drawable[] { normal,
				selection });

		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_selected },
				selected);
		// StateListDrawable uses the first matching entry, so the wildcard fallback must come
		// after the selected state.
		stateDrawable.addState(StateSet.WILD_CARD, normal);

		return stateDrawable;
	}

	protected Integer getColorPrimary() {
		return Preferences.get().colorPrimary;
	}

	protected void applyPalette(Integer colorPrimary, List<Integer> palette) {
		// Precondition: colorPrimary is in palette with at least two entries after it, since both
		// are fetched. Example: at index 3, colorPrimaryDark is entry 4 and the fallback subject
		// color is entry 5.
		int colorPrimaryIdx = Utils.indexOf(palette, colorPrimary);

		Integer colorPrimaryPlusOne = palette.get(colorPrimaryIdx + 1);
		Integer colorPrimaryPlusTwo = palette.get(colorPrimaryIdx + 2);

		Preferences prefs = Preferences.edit();

		prefs.colorPrimary = colorPrimary;
		prefs.colorPrimaryDark = colorPrimaryPlusOne;

		int backgroundColor;
		// Theme 1, which BaseFragment stores for the light theme, gets a white background; any
		// other value gets black.
		if (prefs.theme == 1) {
			backgroundColor = 0xffffffff;
		} else {
			backgroundColor = 0xff000000;
		}

		// darkest palette color that still contrasts enough with the background
		Integer found = null;
		// Scans from colorPrimaryIdx + 2 down to 0 and takes the first color with brightness
		// difference of at least 83 and color distance of at least 333; with index 3 it tries
		// entries 5, 4, 3, 2, 1, 0 in turn.
		for (int index = colorPrimaryIdx + 2; index >= 0; index--) {
			int color = palette.get(index);
			if (AppUtils.getBrightnessDifference(color, backgroundColor) < 83) {
				continue;
			}

			if (AppUtils.colorDistance(color, backgroundColor) < 333) {
				continue;
			}

			found = color;
			break;
		}

		if (found != null) {
			prefs.subjectColor = found;
		} else {
			// No entry passed both checks, so the color two steps past the primary is used.
			prefs.subjectColor = colorPrimaryPlusTwo;
		}

		prefs.save();

		// Refreshes after saving so the swatch marks and rows reflect the new preferences.
		updateSelection();
	}

	private void onAccentChosen(int accent) {
		setAccent(accent);
		updateSelection();

		// The palette selector is repopulated after the accent is saved.
		palette.populate();
	}

	public void setAccent(int accent) {
		Preferences prefs = Preferences.edit();
		prefs.accent = accent;
		// Any palette colors chosen before are cleared.
		prefs.colorPrimary = null;
		prefs.colorPrimaryDark = null;
		TabColors.applyColorScheme(Preferences.isLightTheme(),
				accent);
		// tabTextColor is read after applyColorScheme has run for this theme and accent.
		prefs.subjectColor = TabColors.tabTextColor;
		prefs.save();
	}

}
