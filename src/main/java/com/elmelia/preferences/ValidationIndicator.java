/*
 * Checks a TextView's text against a minimum numeric value or a minimum length, and shows an error
 * drawable at the view's right edge when the check fails. validateMinValue and validateLength run
 * the check, update the drawable, and return the result.
 */
package com.elmelia.preferences;

import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.library.R;

public class ValidationIndicator {
    public static boolean isAtLeast(TextView view, int minValue) {
        String text = TextUtils2.getText(view);
        // Empty text fails before any parsing is tried.
        if (text.length() == 0) {
            return false;
        }

        int value;
        try {
            // Text that is not a plain integer fails, such as "12a", " 5" or a number beyond int
            // range. For example, "8" with a minimum of 10 also fails.
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return false;
        }

        return value >= minValue;
    }

    public static boolean isLengthValid(TextView view, int minValue, boolean allowEmpty) {
        String text = TextUtils2.getText(view);
        // With allowEmpty, empty text passes whatever minValue is. Otherwise, "" fails for any
        // positive minimum, and "abc" with a minimum of 3 passes.
        if (allowEmpty && AndroidUtils.isEmptyString(text)) {
            return true;
        }

        return text.length() >= minValue;
    }

    public static void showError(TextView view) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_input_error, 0);
    }

    public static void clearError(TextView view) {
        // All four compound drawables are cleared, including any that were set on the view
        // elsewhere.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private static void updateError(TextView view, boolean ok) {
        if (ok) {
            clearError(view);
        } else {
            showError(view);
        }
    }

    public static boolean validateMinValue(TextView view, int minValue) {
        boolean ok = isAtLeast(view, minValue);
        updateError(view, ok);
        return ok;
    }

    public static boolean validateLength(TextView view, int minValue, boolean allowEmpty) {
        boolean ok = isLengthValid(view, minValue, allowEmpty);
        updateError(view, ok);
        return ok;
    }
}
