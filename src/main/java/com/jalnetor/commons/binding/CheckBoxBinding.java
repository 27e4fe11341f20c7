/*
 * Tracks the checked state of a check box. The state is cached while unbound and pushed into the
 * CheckBox once one is bound.
 */
package com.jalnetor.commons.binding;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxBinding extends TextBindingBase {
    private CheckBox checkBox;

    private boolean checked;

    @Override
    public void performClick() {
        // While unbound, a click toggles the cached state here, because no widget exists to do it.
        if (!isBound())
            setChecked(!isChecked());
        super.performClick();
    }

    @Override
    protected void setView(View view) {
        // At this point isBound still refers to the old view, so the old box's state is carried
        // over before the switch.
        if (checkBox != null && isBound())
            checked = checkBox.isChecked();
        super.setView(view);
        if (view instanceof CheckBox) {
            checkBox = (CheckBox) view;
            checkBox.setChecked(checked);
        }
    }

    public boolean isChecked() {
        if (isBound())
            return checkBox.isChecked();
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
        if (!isBound())
            return;
        checkBox.setChecked(value);
    }
}
