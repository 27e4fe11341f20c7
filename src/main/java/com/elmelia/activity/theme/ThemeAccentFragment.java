/*
 * Builds the accent screen, with eight fixed swatches in two rows, a palette picker in a third
 * row, and a store row and an info row below. It keeps each view's selected, enabled and visible
 * state in step with the saved preferences. A swatch click maps the view to its accent number
 * through accentsBySwatch and runs onAccentSelected, which saves the accent, refreshes the
 * swatches and repopulates the picker. A palette pick goes to applyPalette, which saves primary,
 * dark and subject colors taken from the palette. refreshSelection reads the preferences back, and
 * it runs after each change and on every resume.
 */
package com.elmelia.activity.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.palette.PaletteSelector;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.IntentUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.elmelia.styling.TabColors;
import com.elmelia.styling.ThemeStyling;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

import my.android.support.v7.internal.widget.TintButton;

import app.reflect.ViewBuilder;

public class ThemeAccentFragment extends MdActivityBase {
    private View storeButtonRow;
    private View infoRow;
    private ImageView whiteSwatch;
    public PaletteSelector palettePicker;
    /**
     * Keyed by accent number, so refreshSelection can reach every swatch and select the one for
     * the saved accent.
     */
    private Map<Integer, View> swatchesByAccent = AndroidUtils.newHashMap();
    /**
     * The reverse of swatchesByAccent, which lets the click handler turn the clicked view into its
     * accent number. registerSwatch fills both maps together.
     */
    private Map<View, Integer> accentsBySwatch = AndroidUtils.newHashMap();

    static ThemeAccentFragment unwrap(ThemeAccentFragment __this) {
        return __this.self();
    }

    static void selectAccent(ThemeAccentFragment __this, int accent) {
        __this.onAccentSelected(accent);
    }

    /**
     * Adds a 56dp square ImageView to parent. CENTER scaling draws the icon at its own size
     * without stretching it.
     */
    private ImageView createSwatch(ViewBuilder parent, int drawable) {
        Context context = parent.getContext();
        int sizePx = DpUtils.toPixels(56);
        ImageView view = new ImageView(context);
        ViewBuilder b = ViewBuilder.addChildView(parent, view);
        b.setWidth(sizePx);
        b.setHeightPx(sizePx);
        b.setScaleType(ImageView.ScaleType.CENTER);
        b.setImageDrawable(createSwatchDrawable(drawable));
        return (ImageView) b.getView();
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the selected entry (the swatch
     * with the selection mark layered on top) must come before the wildcard entry, which matches
     * every state.
     */
    private Drawable createSwatchDrawable(int drawable) {
        Drawable on = getResources().getDrawable(drawable);
        Drawable selection = getResources().getDrawable(R.drawable.ic_theme_selection);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{on, selection});
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_selected}, ld);
        sld.addState(StateSet.WILD_CARD, on);
        return sld;
    }

    private void registerSwatch(ImageView swatch, int accent) {
        swatchesByAccent.put(accent, swatch);
        accentsBySwatch.put(swatch, accent);
    }

    private ThemeAccentFragment self() {
        return this;
    }

    /**
     * The accent is saved before refreshSelection reads the preferences back, and the picker is
     * repopulated last, after the accent has cleared the primary colors.
     */
    private void onAccentSelected(int accent) {
        applyAccent(accent);
        refreshSelection();
        palettePicker.populate();
    }

    static Map getSwatchMap(ThemeAccentFragment __this) {
        return __this.accentsBySwatch;
    }

    protected Integer currentPrimary() {
        return Preferences.getCurrent().colorPrimary;
    }

    /**
     * The palette list is read as a run of shades: the entry after color becomes the dark primary,
     * and the entry after that becomes the fallback subject color. So at least two entries must
     * follow color, or get throws IndexOutOfBoundsException. The accent is left unchanged.
     */
    protected void applyPalette(Integer color, List<Integer> palette) {
        int i = AndroidUtils.indexOf(palette, color);
        Integer pDark = palette.get(i + 1);
        Integer fallbackSubject = palette.get(i + 2);
        Preferences p = Preferences.getCopy();
        p.colorPrimary = color;
        p.colorPrimaryDark = pDark;
        // Theme 1 is tested against white and any other theme against black.
        int bg = p.theme == 1 ? Color.WHITE : Color.BLACK;
        Integer subjectCandidate = null;
        // Walk from the lighter shades towards the start until one contrasts enough with the background.
        for (int j = i + 2; j >= 0; j--) {
            int ca = palette.get(j);
            // Both thresholds must hold. For example, with i = 3 the loop tests indices 5, 4, 3,
            // 2, 1 and 0 and stops at the first shade that passes. If none passes, the shade at i
            // + 2 is used anyway.
            if (AppUtils.getBrightnessDifference(ca, bg) >= 83 && AppUtils.colorDistance(ca, bg) >= 333) {
                subjectCandidate = ca;
                break;
            }
        }
        if (subjectCandidate != null)
            p.subjectColor = subjectCandidate;
        else
            p.subjectColor = fallbackSubject;
        p.save();
        refreshSelection();
    }

    /**
     * Choosing an accent drops any palette primary colors by setting them to null. The subject
     * color is read from TabColors.tabTextColor only after applyColorScheme has run for this
     * accent and the current theme.
     */
    public void applyAccent(int accent) {
        Preferences p = Preferences.getCopy();
        p.accent = accent;
        p.colorPrimary = null;
        p.colorPrimaryDark = null;
        TabColors.applyColorScheme(Preferences.isDefaultTheme(), accent);
        p.subjectColor = TabColors.tabTextColor;
        p.save();
    }

    public void refreshSelection() {
        // Clearing every swatch first means at most one ends up selected.
        for (View swatch : swatchesByAccent.values()) {
            swatch.setSelected(false);
        }
        Preferences p = Preferences.getCurrent();
        // p.accent must be one of the eight registered keys, because get returns null for any
        // other key.
        if (ThemeStyling.isAccentMode())
            swatchesByAccent.get(p.accent).setSelected(true);
        // There are three cases. With full support, every swatch is enabled and both message rows
        // are hidden. Otherwise, with storage ready, the swatches are disabled and only the info
        // row shows. Otherwise, the swatches are enabled only if the themes package is installed,
        // and the store row shows only if it is not.
        if (AppUtils.isSupported2()) {
            AndroidUtils.setEnabledAll(true, swatchesByAccent.values());
            AndroidUtils.setGone(storeButtonRow);
            AndroidUtils.setGone(infoRow);
        } else if (AppUtils.isStorageReady()) {
            AndroidUtils.setEnabledAll(false, swatchesByAccent.values());
            AndroidUtils.setGone(storeButtonRow);
            AndroidUtils.showViews(infoRow);
        } else {
            if (PackageUtils.isPackageInstalled("com.jalnetor.elmelia.themes")) {
                AndroidUtils.setEnabledAll(true, swatchesByAccent.values());
                AndroidUtils.setGone(storeButtonRow);
            } else {
                AndroidUtils.setEnabledAll(false, swatchesByAccent.values());
                AndroidUtils.showViews(storeButtonRow);
            }
            AndroidUtils.setGone(infoRow);
        }
        // The white swatch shows only with the default theme, which matches ThemeModeFragment
        // moving accent 8 back to 1 for the dark theme.
        if (Preferences.isDefaultTheme()) {
            AndroidUtils.showViews(whiteSwatch);
        } else {
            AndroidUtils.setGone(whiteSwatch);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        ScrollView scrollView = new ScrollView(context);
        ViewBuilder b = ViewBuilder.wrap(scrollView);
        // Children go into this column in order: three rows for swatches and the picker, then the
        // store row, then the info row.
        ViewBuilder vertical = ViewBuilder.addChildView(b, new LinearLayout(context)).fillBothDefault().setOrientation(LinearLayout.VERTICAL).setGravity(Gravity.CENTER_HORIZONTAL);
        ViewBuilder row1 = ViewBuilder.addChildView(vertical, new LinearLayout(context)).setOrientation(LinearLayout.HORIZONTAL).wrapContent();
        ViewBuilder row2 = ViewBuilder.addChildView(vertical, new LinearLayout(context)).setOrientation(LinearLayout.HORIZONTAL).wrapContent();
        ViewBuilder row3 = ViewBuilder.addChildView(vertical, new LinearLayout(context)).setOrientation(LinearLayout.HORIZONTAL).wrapContent();
        row1.setPaddingTop(AppUtils.themeRowPaddingTop);
        ViewBuilder storeRow = ViewBuilder.addChildView(vertical, new LinearLayout(context)).setOrientation(LinearLayout.VERTICAL).wrapContent().setPadding(DpUtils.toPixels(16)).setGravity(Gravity.CENTER_HORIZONTAL);
        String storeHeading = Strings.getStoreHeading();
        ViewBuilder.addChildView(storeRow, new TextView(context)).wrapContent().setTextValue(storeHeading).setGravity(Gravity.CENTER_HORIZONTAL);
        ViewBuilder.addChildView(storeRow, new TintButton(context)).wrapContent().setMargins(DpUtils.toPixels(8)).setTextValue(Strings.getStoreButtonText()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openStoreLink(context, "com.jalnetor.elmelia.themes");
            }
        });
        this.storeButtonRow = storeRow.getView();
        String infoText = Strings.getInfoText();
        ViewBuilder infoRow1 = ViewBuilder.addChildView(vertical, new LinearLayout(context)).setOrientation(LinearLayout.VERTICAL).wrapContent().setPadding(DpUtils.toPixels(16)).setGravity(Gravity.CENTER_HORIZONTAL);
        ViewBuilder.addChildView(infoRow1, new TextView(context)).wrapContent().setTextValue(infoText).setGravity(Gravity.CENTER_HORIZONTAL);
        this.infoRow = infoRow1.getView();
        ImageView blue = createSwatch(row1, R.drawable.ic_theme_blue);
        ImageView green = createSwatch(row1, R.drawable.ic_theme_green);
        ImageView yellow = createSwatch(row1, R.drawable.ic_theme_yellow);
        ImageView red = createSwatch(row1, R.drawable.ic_theme_red);
        ImageView pink = createSwatch(row2, R.drawable.ic_theme_pink);
        ImageView purple = createSwatch(row2, R.drawable.ic_theme_purple);
        ImageView grey = createSwatch(row2, R.drawable.ic_theme_grey);
        ImageView white = createSwatch(row2, R.drawable.ic_theme_white);
        whiteSwatch = white;
        // Accent numbers do not follow swatch position. These keys must match the values
        // Preferences.accent holds.
        registerSwatch(blue, 1);
        registerSwatch(green, 2);
        registerSwatch(yellow, 7);
        registerSwatch(red, 6);
        registerSwatch(pink, 4);
        registerSwatch(purple, 5);
        registerSwatch(grey, 3);
        registerSwatch(white, 8);
        ImageView[] swatches = AndroidUtils.toArray(new ImageView[]{blue, green, yellow, red, pink, purple, grey, white});
        AndroidUtils.setOnClickViews(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeAccentFragment fragment = ThemeAccentFragment.this;
                // The cast unboxes the looked-up accent, so every view that has this listener must
                // be registered in the map.
                selectAccent(fragment, (Integer) getSwatchMap(fragment).get(view));
            }
        }, swatches);
        red.setSelected(true);
        // A color picked here goes to applyPalette. The highlighted color is the saved primary,
        // which is null after an accent has been chosen.
        PaletteSelector ps = new PaletteSelector(getContext()) {
            @Override
            protected void onColorSelected(Integer color, List<Integer> palette) {
                unwrap(ThemeAccentFragment.this).applyPalette(color, palette);
            }

            @Override
            protected Integer getSelectedColor() {
                return unwrap(ThemeAccentFragment.this).currentPrimary();
            }
        };
        palettePicker = ps;
        ps.buildView(row3);
        // This runs last, after the store row, the info row and the white swatch exist, because it
        // changes all three.
        refreshSelection();
        return b.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSelection();
    }
}
