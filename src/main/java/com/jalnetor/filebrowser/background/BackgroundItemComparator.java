/*
 * Sorts background tasks so that halt tasks always come before every other kind of task. Within
 * the same class, or where neither or both tasks are halt tasks, the newer timestamp comes first,
 * because the natural long comparison is negated.
 */
package com.jalnetor.filebrowser.background;

import app.background.task.BackgroundTask;
import app.background.task.HaltBackgroundTask;
import com.jalnetor.commons.utils.Compare;

import java.util.Comparator;

public class BackgroundItemComparator implements Comparator<BackgroundTask> {
    @Override
    public int compare(BackgroundTask lhs, BackgroundTask rhs) {
        Class<?> class1 = lhs.getClass();
        Class<?> class2 = rhs.getClass();
        boolean equal = class1 == class2;
        if (equal) {
            return Compare.compareLongsNatural(lhs.timestamp, rhs.timestamp) * -1;
        }
        boolean lhsHalt = lhs instanceof HaltBackgroundTask;
        boolean rhsHalt = rhs instanceof HaltBackgroundTask;
        if (lhsHalt != rhsHalt) {
            return lhsHalt ? -1 : 1;
        }
        return Compare.compareLongsNatural(lhs.timestamp, rhs.timestamp) * -1;
    }
}
