/*
 * Hosts one folder tab and shows its current folder as a FoldersListFragment in a container whose
 * id is unique to the tab. onCreateView reads the tab's arguments, binds the tab's private bus and
 * assigns the container id. onActivityCreated then subscribes to events and attaches the
 * LocationNavigator, which opens the root path at once through openPath. Back and open events for
 * this tab drive the navigator, and going back past the root calls the activity's onCancel.
 */
package com.elmelia.activity.folderslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;

public class FoldersScreenTabFragment extends MdActivityBase implements LocationNavigator.NavigationListener {

    private FoldersScreenArgs args;

    private FoldersScreenActivity activity;
    private EventBus bus;
    private LocationNavigator navigator = new LocationNavigator();
    private int containerId;

    private void subscribeEvents() {
        getAppBus().subscribe(eventKey, new FolderKindListener() {
            @Override
            public void onFolderKind(FolderTab tab) {
                // The app bus reaches every tab fragment, so only the fragment whose tab matches
                // goes back.
                if (tab != args.tab) {
                    return;
                }
                navigator.goBack();
            }
        });

        bus.subscribe(eventKey, new FolderOpenListener() {
            @Override
            public void onFolderOpened(FolderTab tab, String path, int position) {
                // The navigator records the given position on the current entry before pushing the
                // new path.
                if (tab != args.tab) {
                    return;
                }
                navigator.openChild(path, position);
            }
        });
    }

    public static FoldersScreenTabFragment newInstance2(Bundle bundle) {
        logDebug("newInstance()");

        FoldersScreenTabFragment fragment = new FoldersScreenTabFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void loadArguments() {
        args = FoldersScreenArgs.fromFragment(this);
    }

    private static void logDebug(String message, Object... args) {
        // Returns before String.format when Folders tracing is off, so disabled logging does no
        // formatting.
        if (Track.isDisabled("Folders")) {
            return;
        }

        Track.me("Folders", "[FoldersScreenTabFragment] %s", String.format(message, args));
    }

    public LocationNavigator getNavigator() {
        return navigator;
    }

    public FolderTab getTab() {
        return args.tab;
    }

    @Override
    public void openPath(String path, int position) {
        logDebug("onGoTo(%s)", path);

        // Each load replaces the container's fragment with a new list fragment whose arguments are
        // this tab's, with path and position overridden.
        FoldersScreenArgs pathArgs = (FoldersScreenArgs) args.clone();
        pathArgs.path = path;
        pathArgs.position = position;
        FoldersListFragment fragment = FoldersListFragment.newInstance(pathArgs.toBundle());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    @Override
    public void onRootBack() {
        activity.onCancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (FoldersScreenActivity) AndroidUtils.getActivityOfFragment(this);
        // Relies on onCreateView having set args, bus and containerId; attach opens the root path
        // at once, which replaces the container's fragment.
        subscribeEvents();
        navigator.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        loadArguments();

        bus = FoldersEvents.forTab(this, args.tab).getEventBus();
        // Offsets the ordinal so each tab gets a distinct id; for example Local, ordinal 3, gives
        // 1003.
        containerId = 1000 + args.tab.ordinal();

        View root = inflater.inflate(R.layout.folders_list_activity_tab, null);

        View list = AndroidUtils.findViewByIdView(root, R.id.folders_list);
        // Each tab's container gets its own id.
        list.setId(containerId);

        return root;
    }
}
