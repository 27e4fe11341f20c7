/*
 * Shows one list, blacklist or whitelist as given by the ListType argument, with a filter text
 * field and a clear button. onActivityCreated reads the argument, finds the views, builds the
 * adapter for that type, subscribes to change events and then binds the filter views to the
 * adapter through SearchFilterBinder. Each change event reruns the current filter so the list
 * reflects stored edits.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.AndroidUtils.findViewByIdFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.SearchFilterBinder;
import com.elmelia.MdActivityBase;
import com.elmelia.library.R;

public class SpamListFragment extends MdActivityBase {
    private Views views = new Views();
    private State state = new State();

    private BlacklistAdapter adapter;
    private SearchFilterBinder.SearchFilterController filterController;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before setupAdapter, which passes state.listType to the adapter and its filter.
        readArguments();

        findViews();

        setupAdapter();
        registerAdapterObserver();

        filterController = SearchFilterBinder.create(views.filterView, views.clearButton, adapter);
    }

    private void registerAdapterObserver() {
        events.add(changeKey, new ChangeListener() {
            public void onChanged() {
                // filterController is read when the runnable runs, not when the listener is added,
                // so it is the controller assigned at the end of onActivityCreated.
                post(new Runnable() {
                    public void run() {
                        getFilterController(SpamListFragment.this).refilter();
                    }
                });
            }
        });
    }

    private void setupAdapter() {
        adapter = new BlacklistAdapter(getContext(), state.listType, getAppEventBus());
        views.listView.setAdapter(adapter);
    }

    private void findViews() {
        views.filterView = (TextView) findView(R.id.filter);
        views.clearButton = (ImageButton) findView(R.id.clear);
        views.listView = (ListView) findViewByIdFragment(this, R.id.list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spam_blacklist_tab, null);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Arguments must be set, as SpamPagerAdapter.createPage does; a missing key yields 0,
        // which matches neither list type.
        state.listType = arguments.getInt("ListType");
    }

    private static SearchFilterBinder.SearchFilterController getFilterController(SpamListFragment activity) {
        return activity.filterController;
    }

    private static class State {
        public int listType;
    }

    private static class Views {
        public ListView listView;
        public TextView filterView;
        public ImageButton clearButton;
    }
}
