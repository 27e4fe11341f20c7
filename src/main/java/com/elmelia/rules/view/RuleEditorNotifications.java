/*
 * Shows a dialog with four checkboxes, for sound, vibration, light and icon, bound to the matching
 * flags of one rule. onCreate loads the rule by the id given to setRuleId, so that setter must be
 * called before the dialog is created; it then attaches one shared listener and fills the boxes
 * from the rule. Every check change copies all four boxes into the rule and saves it, and onStop
 * saves once more.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleService;

public class RuleEditorNotifications extends BaseDialog {
    private RuleService rules = DependencyLocator.getInstance3(RuleService.class);
    private int ruleId;
    private Rule rule;
    private Checkboxes views = new Checkboxes();
    /**
     * Set while loadSettings fills the boxes; saveSettings returns early while it is set.
     */
    boolean updating;

    public RuleEditorNotifications(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prefs_rule_editor_notifications);

        rule = rules.getRule(ruleId);

        views.soundBox = (CheckBox) AndroidUtils.findViewByIdDialog(this, R.id.sound);
        views.vibrateBox = (CheckBox) AndroidUtils.findViewByIdDialog(this, R.id.vibrate);
        views.lightBox = (CheckBox) AndroidUtils.findViewByIdDialog(this, R.id.light);
        views.iconBox = (CheckBox) AndroidUtils.findViewByIdDialog(this, R.id.icon);

        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onSettingChanged(RuleEditorNotifications.this);
            }
        };

        views.soundBox.setOnCheckedChangeListener(checkListener);
        views.vibrateBox.setOnCheckedChangeListener(checkListener);
        views.lightBox.setOnCheckedChangeListener(checkListener);
        views.iconBox.setOnCheckedChangeListener(checkListener);

        loadSettings();
    }

    /**
     * The listeners are already attached, so each setChecked that changes a box would save; the
     * flag prevents a save with only some boxes loaded, e.g. sound taken from the rule while
     * vibrate still has its layout default.
     */
    private void loadSettings() {
        updating = true;

        views.soundBox.setChecked(rule.isSoundOn);
        views.vibrateBox.setChecked(rule.isVibrationOn);
        views.lightBox.setChecked(rule.isLightOn);
        views.iconBox.setChecked(rule.isIconOn);

        updating = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        saveSettings();
    }

    /**
     * Copies all four boxes rather than just the changed one, so any single change writes the full
     * current state.
     */
    private void saveSettings() {
        if (updating) {
            return;
        }

        rule.isSoundOn = views.soundBox.isChecked();
        rule.isVibrationOn = views.vibrateBox.isChecked();
        rule.isLightOn = views.lightBox.isChecked();
        rule.isIconOn = views.iconBox.isChecked();

        rule.save();
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    static void onSettingChanged(RuleEditorNotifications activity) {
        activity.saveSettings();
    }

    static class Checkboxes {
        CheckBox soundBox;
        CheckBox vibrateBox;
        CheckBox lightBox;
        CheckBox iconBox;
    }
}
