/*
 * Runs address searches for one list type and hands the matches to the adapter. Under the Android
 * Filter contract, performFiltering queries the repository on a worker thread, then publishResults
 * runs on the UI thread, keeps the constraint and result list and passes that list to updateItems.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;

import android.widget.Filter;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.autocompletion.AutoCompletionUtils;

import java.util.List;

public class BlacklistFilter extends Filter {
    private BlacklistAdapter adapter;
    private SpamBlacklistRepository repository;

    private List<SpamBlacklistItem> results = newArrayList();
    private String constraint;
    private int listType;

    public BlacklistFilter(BlacklistAdapter adapter,
                           int listType) {
        this.adapter = adapter;
        this.repository = DependencyLocator.getInstance3(SpamBlacklistRepository.class);
        this.listType = listType;
    }

    public String getConstraint() {
        return constraint;
    }

    public List<SpamBlacklistItem> getResults() {
        return results;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // An empty constraint makes searchByAddress return every entry of listType, sorted by
        // address.
        String text = AutoCompletionUtils.toStringOrNull(constraint);
        List<SpamBlacklistItem> items = repository.searchByAddress(text, listType);

        FilterResults filterResults = new FilterResults();
        filterResults.values = items;
        filterResults.count = items.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults filterResults) {
        // Kept so getConstraint reports the query behind the list the adapter currently shows.
        this.constraint = AutoCompletionUtils.toStringOrNull(constraint);
        this.results = (List<SpamBlacklistItem>) filterResults.values;
        adapter.updateItems(results);
    }
}
