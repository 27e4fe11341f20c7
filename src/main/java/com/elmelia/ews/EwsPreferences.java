/*
 * Reads and edits two per-user lists of EWS item classes, one to hide and one to show, kept in
 * Preferences. Each change takes a copy of the preferences, mutates one list on it and saves,
 * while reads use the current preferences and return copies so callers cannot alter stored state.
 * Separately, resetCaches clears cached counts and notifies the folder listener.
 */
package com.elmelia.ews;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Completion;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.FolderListener;
import com.elmelia.utils.AppUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;

import java.util.List;

/**
 * Stateless; all state lives in Preferences.
 */
public class EwsPreferences {
    /**
     * Removes any existing entry before appending, so a repeated value moves to the end instead of
     * appearing twice.
     */
    private static void addUnique(List<String> list, String s) {
        AndroidUtils.removeString(list, s);
        list.add(s);
    }

    public static void hideItemClass(String c) {
        // The copy is edited and then saved; edits made on the copy are not persisted unless save
        // is called.
        Preferences preferences = Preferences.getCopy();

        addUnique(preferences.itemClassesToHide, c);

        preferences.save();
    }

    public static void showItemClass(String c) {
        Preferences preferences = Preferences.getCopy();

        addUnique(preferences.itemClassesToShow, c);

        preferences.save();
    }

    /**
     * Returns a copy so changes by the caller do not reach the stored preferences.
     */
    public static List<String> getHiddenItemClasses() {
        return AndroidUtils.copyList(Preferences.getCurrent().itemClassesToHide);
    }

    public static List<String> getShownItemClasses() {
        return AndroidUtils.copyList(Preferences.getCurrent().itemClassesToShow);
    }

    /**
     * Order matters: pending completion is signalled first, then all tracked counts are
     * invalidated while holding the FolderCounter lock so no count update interleaves, and only
     * then is the folder listener told to reset.
     */
    public static void resetCaches() {
        AppUtils.getInstance(Completion.class).onComplete();

        synchronized (FolderCounter.lock) {
            TrackingOperations.invalidateAll2();
        }

        // The listener comes from the dependency registry; the code does not check it for null.
        FolderListener folderListener = AndroidUtils.getDependency(FolderListener.class);
        folderListener.onReset();
    }

    /**
     * Matches case-insensitively against the hide list, as containsIgnoreCase is named.
     */
    public static boolean isItemClassHidden(String itemClass) {
        return AndroidUtils.containsIgnoreCase(Preferences.getCurrent().itemClassesToHide, itemClass);
    }

    /**
     * Items of a hidden class raise no new-mail notification.
     */
    public static boolean isSkippedItemClass(String itemClass) {
        return isItemClassHidden(itemClass);
    }

    /**
     * Matches case-insensitively against the show list, as containsIgnoreCase is named.
     */
    public static boolean isItemClassShown(String itemClass) {
        List<String> list = Preferences.getCurrent().itemClassesToShow;
        return AndroidUtils.containsIgnoreCase(list, itemClass);
    }

    /**
     * Delegates the replace-or-add decision for the hide list to AppUtils.addOrReplace, then
     * saves.
     */
    public static void replaceHiddenItemClass(String replaceWhat, String replaceWith) {
        Preferences preferences = Preferences.getCopy();
        AppUtils.addOrReplace(preferences.itemClassesToHide, replaceWhat, replaceWith);
        preferences.save();
    }

    public static void replaceShownItemClass(String replaceWhat, String replaceWith) {
        Preferences preferences = Preferences.getCopy();
        AppUtils.addOrReplace(preferences.itemClassesToShow, replaceWhat, replaceWith);
        preferences.save();
    }

    /**
     * Unlike hideItemClass, this appends without removing an existing entry, so duplicates can
     * accumulate.
     */
    public static void queueHiddenItemClass(String itemClass) {
        Preferences preferences = Preferences.getCopy();
        preferences.itemClassesToHide.add(itemClass);
        preferences.save();
    }

    /**
     * Replaces the whole hide list; addAll throws NullPointerException for a null argument, after
     * the list has already been cleared on the copy, which is then never saved.
     */
    public static void setHiddenItemClasses(List<String> items) {
        Preferences preferences = Preferences.getCopy();
        preferences.itemClassesToHide.clear();
        preferences.itemClassesToHide.addAll(items);
        preferences.save();
    }

    /**
     * Same replace-all rule as setHiddenItemClasses, applied to the show list.
     */
    public static void setShownItemClasses(List<String> c) {
        Preferences preferences = Preferences.getCopy();
        preferences.itemClassesToShow.clear();
        preferences.itemClassesToShow.addAll(c);
        preferences.save();
    }

    /**
     * Appends without deduplication, like queueHiddenItemClass.
     */
    public static void queueShownItemClass(String itemClass) {
        Preferences preferences = Preferences.getCopy();
        preferences.itemClassesToShow.add(itemClass);
        preferences.save();
    }
}
