/*
 * Keeps a back stack of folder paths, each with a saved position, and asks its listener to show
 * whichever entry is on top. attach must run first, because it sets the listener and opens the
 * root path.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class LocationNavigator {

    private NavigationListener listener;
    private List<StackEntry> stack = AndroidUtils.newArrayList();

    private static void logDebug(String message, Object... args) {
        if (Track.isDisabled("Folders")) {
            return;
        }

        Track.me("Folders", "[FoldersScreenTabLocationLogic] %s", String.format(message, args));
    }

    protected void loadLocation(StackEntry entry) {
        logDebug("load() / %s", entry.path);
        listener.openPath(entry.path, entry.position);
    }

    public void goBack() {
        logDebug("onBack()");

        // For example, with stack / then /a, popping /a reloads / with its saved position; popping
        // / as well leaves the stack empty and calls onRootBack.
        AndroidUtils.removeLast(stack);

        if (AndroidUtils.isEmptyList(stack)) {
            listener.onRootBack();
        } else {
            loadLocation(AndroidUtils.lastOfList(stack));
        }
    }

    public void openChild(String path, int position) {
        logDebug("onGotoChildren(%s)", path);

        {
            // Saves the position on the entry being left, so goBack later reloads it with that
            // value; the null check covers having no top entry.
            StackEntry entry = AndroidUtils.lastOfList(stack);
            if (entry != null) {
                entry.position = position;
            }
        }

        open2(path);
    }

    public void open2(String path) {
        logDebug("open(%s)", path);

        StackEntry entry = new StackEntry();
        entry.path = path;
        entry.position = 0;
        stack.add(entry);

        loadLocation(entry);
    }

    public void attach(NavigationListener listener) {
        this.listener = listener;
        open2("/");
    }

    public interface NavigationListener {

        public void openPath(String path, int position);

        public void onRootBack();
    }

    private static class StackEntry {
        String path;
        int position;
    }
}
