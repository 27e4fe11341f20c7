/*
 * Drives a contextual action bar from a selection count: updateCount switches between Normal and
 * Action mode, and in Action mode the count is the title. Entering Action mode starts a support
 * action mode whose callback stores the ActionMode, has the subclass fill the menu and forwards
 * item clicks. When the action mode ends, whether through finishMode or the system, the callback
 * resets the mode to Normal and calls onModeDestroyed.
 */
package com.jalnetor.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

public abstract class ActionModeHelper {
    /**
     * Set only in onCreateActionMode, so it stays null until Action mode first starts, and it
     * keeps the last ActionMode after that mode ends.
     */
    private ActionMode actionMode;
    private Mode mode = Mode.Normal;
    private AppCompatActivity activity;

    public ActionModeHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void enterMode(Mode mode, final String title) {
        // The mode is recorded before the start request, so another count update with a nonzero
        // count only retitles instead of starting a second action mode.
        this.mode = mode;

        if (mode == Mode.Action) {
            ActionModeUtils.startActionMode(activity, new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    actionMode = mode;
                    mode.setTitle(title);
                    self().onPrepareMenu(menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false reports that the menu was not changed on re-preparation.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return self().onMenuItemSelected(item);
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    self().mode = Mode.Normal;
                    self().onModeDestroyed();
                }
            });
        } else {
            ActionModeUtils.finish(actionMode);
        }
    }

    private ActionModeHelper self() {
        return this;
    }

    public void finishMode() {
        ActionModeUtils.finish(actionMode);
    }

    protected abstract void onModeDestroyed();

    protected abstract void onPrepareMenu(Menu menu);

    protected abstract boolean onMenuItemSelected(MenuItem item);

    /**
     * Example: a count of 3 while Normal enters Action mode titled "3"; a following count of 5
     * only retitles; a count of 0 leaves Action mode.
     */
    public void updateCount(int count) {
        Mode newMode = count != 0 ? Mode.Action : Mode.Normal;
        final String title = "" + count;

        if (newMode != mode) {
            enterMode(newMode, title);
        } else {
            ActionModeUtils.setTitle(actionMode, title);
        }
    }

    private enum Mode {
        Normal,
        Action
    }
}
