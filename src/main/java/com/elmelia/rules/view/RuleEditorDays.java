/*
 * Shows a dialog that edits which weekdays a rule applies to, through a preset spinner (all days,
 * weekend, workdays, custom) and one toggle button per day. Both inputs change rule.days and then
 * call refreshDays, which repaints every button and moves the spinner to the preset the current
 * set matches. The updating flag is shared by these paths so that a callback arriving during a
 * refresh does not reapply a preset. setRuleId has to be called before the dialog is created,
 * because onCreate loads the rule by that id, and onStop saves it.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.utils.WeekDays;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleService;

import java.util.ArrayList;
import java.util.Set;

import my.android.support.v7.internal.widget.TintButton;

public class RuleEditorDays extends BaseDialog {
    /**
     * Colours for the two button states: a chosen day gets the lighter grey background with black
     * text, an unchosen one the darker grey background with grey text.
     */
    static final int selectedBackground = Color.rgb(0xdd, 0xdd, 0xdd);
    static final int unselectedBackground = Color.rgb(0xbb, 0xbb, 0xbb);
    static final int selectedText = Color.rgb(0, 0, 0);
    static final int unselectedText = Color.rgb(0x88, 0x88, 0x88);

    private DaysViews views = new DaysViews();
    private RuleService rules = DependencyLocator.getInstance3(RuleService.class);
    /**
     * Set only while refreshDays runs; applyPreset, toggleDay and refreshDays all return at once
     * while it is set, so selection changes made by the refresh itself are not treated as user
     * input.
     */
    private boolean updating;
    private Rule rule;
    private int ruleId;

    public RuleEditorDays(Context context) {
        super(context);
    }

    /**
     * Positions follow the order of the spinner items built in onCreate. Positions 0 to 2 replace
     * the whole set with a preset, 3 (custom) keeps the current days and only repaints, and any
     * other position throws.
     */
    private void applyPreset(int position) {
        if (updating) {
            return;
        }

        if (position == 0) {
            rule.days.clear();
            for (int day : WeekDays.ALL_DAYS) {
                rule.days.add(day);
            }
        } else if (position == 1) {
            rule.days.clear();
            for (int day : WeekDays.WEEKEND_DAYS) {
                rule.days.add(day);
            }
        } else if (position == 2) {
            rule.days.clear();
            for (int day : WeekDays.WORKDAYS) {
                rule.days.add(day);
            }
        } else if (position == 3) {
            // Custom.
            // Ignore.
        } else {
            throw new RuntimeException("Unexpected days mask.");
        }

        refreshDays();
    }

    private void toggleDay(int day) {
        if (updating) {
            return;
        }

        // Flips one day: a day already in the set is removed and any other is added, e.g. clicking
        // day 2 when days is {1, 2} leaves {1}.
        if (rule.days.contains(day)) {
            rule.days.remove(day);
        } else {
            rule.days.add(day);
        }

        refreshDays();
    }

    /**
     * Checks run in this order, so a set that passes more than one test shows the first match; a
     * set matching none of them selects Custom.
     */
    private void updatePresetSpinner() {
        Set<Integer> days = rule.days;

        if (WeekDays.isEveryDay(days)) {
            views.spinner.setSelection(0);
        } else if (WeekDays.isWeekendOnly(days)) {
            views.spinner.setSelection(1);
        } else if (WeekDays.isWorkdaysOnly(days)) {
            views.spinner.setSelection(2);
        } else {
            views.spinner.setSelection(3);
        }
    }

    private void refreshDays() {
        if (updating) {
            return;
        }
        // Raised for the whole repaint; any preset or day callback delivered before it is cleared
        // returns without changing days.
        updating = true;

        for (int day : WeekDays.ALL_DAYS) {
            int index = toChildIndex(day);

            if (rule.days.contains(day)) {
                markDayOn(index);
            } else {
                markDayOff(index);
            }
        }

        updatePresetSpinner();

        updating = false;
    }

    /**
     * Days are numbered from 1 and buttons are added in WeekDays.ALL_DAYS order, so day d must sit
     * at child d - 1; e.g. day 3 maps to child 2.
     */
    private int toChildIndex(int day) {
        return day - 1;
    }

    private void markDayOff(int index) {
        Button button = (Button) views.daysContainer.getChildAt(index);
        button.setBackgroundColor(unselectedBackground);
        button.setTextColor(unselectedText);
        button.setTag(false);
    }

    private void markDayOn(int index) {
        Button button = (Button) views.daysContainer.getChildAt(index);
        button.setBackgroundColor(selectedBackground);
        button.setTextColor(selectedText);
        button.setTag(true);
    }

    /**
     * Must be called before the dialog is first shown, since onCreate reads ruleId to load the
     * rule.
     */
    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    private ArrayList<CharSequence> toCharSequenceList(String... parts) {
        ArrayList<CharSequence> result = new ArrayList<CharSequence>();
        for (String part : parts) {
            result.add(part);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prefs_rule_editor_days);

        rule = rules.getRule(ruleId);


        views.spinner = (Spinner) AndroidUtils.findViewByIdDialog(this, R.id.spinner);

        // Item order here defines the positions applyPreset and updatePresetSpinner use: 0 all, 1
        // weekend, 2 workdays, 3 custom.
        ArrayList<CharSequence> items = toCharSequenceList(
                Strings.allDaysLabel(),
                Strings.weekendDaysLabel(),
                Strings.workdaysLabel(),
                Strings.customDaysLabel());

        SpinnerAdapter adapter = TextUtils2.createSpinnerAdapter(getContext(), items);
        views.spinner.setAdapter(adapter);

        views.daysContainer = (LinearLayout) AndroidUtils.findViewByIdDialog(this, R.id.days_container);

        views.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onPresetSelected(RuleEditorDays.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Clears whatever the layout put in the container so that the first day button is child 0,
        // which toChildIndex depends on.
        views.daysContainer.removeAllViews();

        for (final int day : WeekDays.ALL_DAYS) {
            Button button = new TintButton(getContext());
            button.setText(WeekDays.getShortWeekdayName(day));

            button.setTypeface(Typeface.DEFAULT_BOLD);
            // Every button starts in the selected look; the refreshDays call at the end repaints
            // each one from rule.days.
            button.setBackgroundColor(selectedBackground);
            button.setTextColor(selectedText);

            button.setTextSize(12);
            button.setPadding(0, 0, 0, 0);
            // Buttons are 32 dp square; setMargins takes pixels, so the 3 is not scaled by screen
            // density.
            TableLayout.LayoutParams params = new TableLayout.LayoutParams();
            params.height = DpUtils.dpToPx(32);
            params.width = DpUtils.dpToPx(32);
            params.setMargins(3, 3, 3, 3);
            button.setLayoutParams(params);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClicked(RuleEditorDays.this, day);
                }
            });

            views.daysContainer.addView(button);
        }

        refreshDays();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes whatever rule.days holds at that point, including every toggle and preset applied
        // while the dialog was open.
        rule.save();
    }

    static void onPresetSelected(RuleEditorDays activity, int position) {
        activity.applyPreset(position);
    }

    static void onDayClicked(RuleEditorDays activity, int day) {
        activity.toggleDay(day);
    }

    static class DaysViews {
        public Spinner spinner;
        public LinearLayout daysContainer;
    }
}
