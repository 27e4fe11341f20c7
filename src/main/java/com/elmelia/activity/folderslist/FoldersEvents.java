/*
 * Holds one tab's private event bus together with the subscriber that forwards app-bus events into
 * it while that tab is current.
 */
package com.elmelia.activity.folderslist;

import androidx.fragment.app.Fragment;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppEventBus;
import com.elmelia.eventing.EventBus;

public class FoldersEvents {
    private final EventBus eventBus = new EventBus();
    private final FoldersEventSubscriber subscriptions;

    public FoldersEvents(FolderTab tab, AppEventBus appEventBus, FoldersScreenActivity activity) {
        subscriptions = new FoldersEventSubscriber(tab, appEventBus, eventBus, activity);
    }

    public static FoldersEvents forTab(Fragment fragment, FolderTab tab) {
        FoldersScreenActivity activity = (FoldersScreenActivity) AndroidUtils.getActivityOfFragment(fragment);
        // Returns the instance the hosting FoldersScreenActivity keeps for this tab rather than
        // creating a new one.
        return activity.getTabStore(tab);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

}
