/*
 * Wraps an EditText, holding text, a TextWatcher and an Enter action that can all be set before
 * binding. setView applies pending text, installs a key listener that runs the Enter action when
 * Enter or D-pad center goes down, and attaches the watcher. While unbound, text lives in
 * pendingText, and setTextAndNotify calls the watcher's afterTextChanged directly with null.
 */
package com.jalnetor.commons.binding;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalnetor.commons.utils.AppUtils;

public class EditTextBinding extends Binding {
    private String pendingText;

    private Action enterAction;

    /**
     * Records that focus was requested even while unbound. setView does not act on this itself.
     */
    private boolean focusRequested;

    private TextWatcher textWatcher;
    private EditText editText;

    private EditText getEditText() {
        return (EditText) view;
    }

    public boolean isFocusRequested() {
        return focusRequested;
    }

    public void requestFocus() {
        focusRequested = true;
        if (isUnbound())
            return;
        view.requestFocus();
    }

    public void setEnterAction(Action value) {
        enterAction = value;
    }

    /**
     * While unbound, null is stored as an empty string, so getText2 then returns "". Before any
     * call, getText2 returns null.
     */
    public void setText2(String value) {
        if (view != null)
            getEditText().setText(value);
        else
            pendingText = value == null ? "" : value;
    }

    // Without an EditText no watcher fires on its own, so it is notified here.
    public void setTextAndNotify(String value) {
        setText2(value);
        if (isBound())
            return;
        if (textWatcher != null)
            textWatcher.afterTextChanged(null);
    }

    @Override
    protected void setView(View view) {
        super.setView(view);
        // The view must be an EditText; otherwise this cast throws ClassCastException.
        editText = (EditText) view;
        if (pendingText != null)
            editText.setText(pendingText);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key is consumed only when an action exists; otherwise Enter passes on to the
                // view.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        if (enterAction != null) {
                            runEnterAction();
                            return true;
                        }
                return false;
            }
        });
        // A watcher set before binding is attached now.
        if (textWatcher != null)
            editText.addTextChangedListener(textWatcher);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        TextWatcher previous = this.textWatcher;
        this.textWatcher = textWatcher;
        if (isUnbound())
            return;
        // Each call replaces the listener on the bound EditText. The earlier one is removed.
        if (previous != null)
            editText.removeTextChangedListener(previous);
        editText.addTextChangedListener(this.textWatcher);
    }

    public void runEnterAction() {
        if (enterAction == null)
            return;
        enterAction.run();
    }

    public String getText2() {
        if (view != null)
            return AppUtils.toStringOrNull(getEditText().getText());
        else
            return pendingText;
    }
}
