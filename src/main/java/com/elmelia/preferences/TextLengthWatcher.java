/*
 * A TextWatcher that, after each edit, runs ValidationIndicator.validateLength on its view, which
 * shows or clears the error icon. attach creates a watcher, registers it on the view and returns
 * it. The two-argument attach treats empty text as invalid.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextLengthWatcher implements TextWatcher {
    private TextView view;
    private int minLength;
    private boolean allowEmpty;

    public TextLengthWatcher(TextView view, int minLength, boolean allowEmpty) {
        this.view = view;
        this.minLength = minLength;
        this.allowEmpty = allowEmpty;
    }

    public static TextWatcher attach(TextView view, int minLength) {
        return attach(view, minLength, false);
    }

    /**
     * Nothing is checked at attach time: the view's current text is validated only after the first
     * edit.
     */
    public static TextWatcher attach(TextView view, int minLength, boolean allowEmpty) {
        TextLengthWatcher watcher = new TextLengthWatcher(view, minLength, allowEmpty);
        view.addTextChangedListener(watcher);
        return watcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the after-change callback acts, so the check always sees the finished text.
        ValidationIndicator.validateLength(view, minLength, allowEmpty);
    }
}
