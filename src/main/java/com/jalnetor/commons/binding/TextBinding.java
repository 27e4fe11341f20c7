/*
 * Holds text for a TextView, caching it while unbound and syncing it with the view when setView
 * attaches one.
 */
package com.jalnetor.commons.binding;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppUtils;

public class TextBinding extends Binding {
    private TextView textView;
    private CharSequence text;
    /**
     * Tells an explicitly set text, including null, apart from never having set any.
     */
    private boolean textSet;

    @Override
    protected void setView(View view) {
        super.setView(view);
        if (view instanceof TextView) {
            textView = (TextView) view;
            // Text set before binding replaces the view's text; otherwise the view's own text is
            // copied into the cache.
            if (textSet)
                textView.setText(text);
            else
                text = textView.getText();
        }
    }

    public CharSequence getText() {
        if (isBound())
            return AppUtils.toStringOrNull(textView.getText());
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
        textSet = true;
        if (!isBound())
            return;
        textView.setText(text);
    }
}
