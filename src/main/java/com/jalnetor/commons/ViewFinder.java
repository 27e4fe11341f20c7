/*
 * Gives one findView call over activities, dialogs, androidx fragments and plain views. Each
 * constructor captures its component in a ViewLookup that calls the matching AppUtils lookup, so
 * findView only forwards the id, and of picks the constructor from the object's runtime type. The
 * view type T is chosen by the caller's assignment.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnetor.commons.utils.AppUtils;

public class ViewFinder {

    private interface ViewLookup {
        <T extends View> T find(int id);
    }

    public static ViewFinder of(Object component) {
        // Checks run in this order; any other type, such as a framework android.app.Fragment,
        // reaches the exception, and null does too, failing with a NullPointerException on
        // getClass.
        if(component instanceof Activity) {
            return new ViewFinder((Activity)component);
        } else if(component instanceof Dialog) {
            return new ViewFinder((Dialog)component);
        } else if(component instanceof Fragment) {
            return new ViewFinder((Fragment)component);
        } else if(component instanceof View) {
            return new ViewFinder((View)component);
        }

        throw new RuntimeException("Unexpected " + component.getClass().getName());
    }

    private ViewLookup lookup;

    public ViewFinder(final Activity activity) {
        lookup = new ViewLookup() {
            @Override
            public <T extends View> T find(int id) {
                return AppUtils.findViewByIdActivity(activity, id);
            }
        };
    }

    public ViewFinder(final Dialog dialog) {
        lookup = new ViewLookup() {
            @Override
            public <T extends View> T find(int id) {
                return AppUtils.findViewByIdDialog(dialog, id);
            }
        };
    }

    public ViewFinder(final Fragment fragment) {
        lookup = new ViewLookup() {
            @Override
            public <T extends View> T find(int id) {
                return AppUtils.findViewByIdFragment(fragment, id);
            }
        };
    }

    public ViewFinder(final View view) {
        lookup = new ViewLookup() {
            @Override
            public <T extends View> T find(int id) {
                return AppUtils.findViewByIdView(view, id);
            }
        };
    }

    public <T extends View> T findView(int id) {
        return lookup.find(id);
    }


}
