/*
 * Shows two full-width options, Light and Dark, and marks the saved theme with a check icon at the
 * end of its row. A click saves the theme through applyMode, redraws the checks and asks the
 * activity's accent fragment to refresh, because which accents are offered depends on the theme.
 */
package com.elmelia.activity.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.UnexpectedException;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

import app.reflect.ViewBuilder;

public class ThemeModeFragment extends MdActivityBase {
    /**
     * Chosen once in onCreateView to match the theme in force when the view is built.
     */
    private Drawable checkDrawable;
    private TextView lightOption;
    private TextView darkOption;

    static TextView getLightOption(ThemeModeFragment __this) {
        return __this.lightOption;
    }

    static void selectMode(ThemeModeFragment __this, boolean isLight) {
        __this.applyMode(isLight);
    }

    private TextView createOption(Context context, ViewBuilder parent, String caption) {
        TextView view = new TextView(context);
        ViewBuilder b = ViewBuilder.addChildView(parent, view);
        b.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        b.setHeightPx(DpUtils.toPixels(64));
        b.setPaddingLeft(DpUtils.toPixels(24));
        b.setPaddingRight(DpUtils.toPixels(24));
        b.setGravity(Gravity.CENTER_VERTICAL);
        b.setTextValue(caption);
        b.setBackgroundResource(R.drawable.simple_clickable);
        return (TextView) b.getView();
    }

    private void setCheckIcon(TextView view, boolean checked) {
        // The icon goes in the right-hand slot, and passing null removes it.
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, checked ? checkDrawable : null, null);
    }

    private void applyMode(boolean isLight) {
        Preferences p = Preferences.getCopy();
        // Theme is stored as 1 for light and 2 for dark.
        p.theme = isLight ? 1 : 2;
        if (!isLight) {
            // The white accent is only offered with the light theme.
            if (p.accent == 8)
                p.accent = 1;
        }
        p.save();
        refreshChecks();
        // The activity or its accent fragment may be absent, so both are checked before the
        // swatches are refreshed. The refresh shows or hides the white swatch for the new theme.
        ThemesActivity activity = (ThemesActivity) AndroidUtils.getActivityOfFragment(this);
        if (activity != null && activity.accentFragment != null)
            activity.accentFragment.refreshSelection();
    }

    private void refreshChecks() {
        // Both checks are cleared first, so exactly one option ends up checked.
        setCheckIcon(lightOption, false);
        setCheckIcon(darkOption, false);
        if (Preferences.isDefaultTheme())
            setCheckIcon(lightOption, true);
        else
            setCheckIcon(darkOption, true);
    }

    static TextView getDarkOption(ThemeModeFragment __this) {
        return __this.darkOption;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        if (Preferences.isDefaultTheme())
            checkDrawable = getResources().getDrawable(R.drawable.ic_ab_done_holo_light);
        else
            checkDrawable = getResources().getDrawable(R.drawable.ic_ab_done_holo_dark);
        LinearLayout view = new LinearLayout(context);
        ViewBuilder b = ViewBuilder.wrap(view);
        b.setOrientation(LinearLayout.VERTICAL);
        lightOption = createOption(context, b, "Light");
        darkOption = createOption(context, b, "Dark");
        AndroidUtils.setOnClickViews(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the two options is treated as an error.
                if (v == getLightOption(ThemeModeFragment.this))
                    selectMode(ThemeModeFragment.this, true);
                else if (v == getDarkOption(ThemeModeFragment.this))
                    selectMode(ThemeModeFragment.this, false);
                else
                    throw new UnexpectedException();
            }
        }, lightOption, darkOption);
        refreshChecks();
        return b.getView();
    }
}
