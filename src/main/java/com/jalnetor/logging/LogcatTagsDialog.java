/*
 * Shows each known logcat tag as a checkbox row, pre-checked when the tag is in the saved
 * selection, and saves the checked set when OK is pressed. The dialog builds a TagItem list that
 * it shares with TagsAdapter. The adapter's checkboxes flip the items' flags, and OK reads those
 * flags back, stores them in LogSettings and commits. Cancel closes the dialog without saving.
 */
package com.jalnetor.logging;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.errors.activity.ErrorActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogcatTagsDialog extends Dialog implements View.OnClickListener {
    private TagsAdapter adapter;
    private DialogViews views = new DialogViews();
    private List<TagItem> items = AppUtils.newArrayList();

    private static class DialogViews {
        public Button cancelButton;
        public ListView listView;
        public Button okButton;
    }

    /**
     * Holds one row's state and is shared by reference with the adapter, which writes the checked
     * flag when the user taps the row.
     */
    static class TagItem {
        public boolean checked;
        public String tag;
    }

    public LogcatTagsDialog(Context context) {
        super(context);
    }

    private void bindListeners() {
        this.views.okButton.setOnClickListener(this);
        this.views.cancelButton.setOnClickListener(this);
    }

    /**
     * Keeps the order of the items, which follows the order of LogcatTags.getTags().
     */
    private ArrayList<String> collectCheckedTags() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (TagItem tagItem : this.items) {
            if (tagItem.checked) {
                arrayList.add(tagItem.tag);
            }
        }
        return arrayList;
    }

    private void findViews() {
        this.views.okButton = (Button) findViewById(R.id.ok_button);
        this.views.cancelButton = (Button) findViewById(R.id.cancel_button);
        this.views.listView = (ListView) findViewById(R.id.list);
    }

    private Set<String> loadSelectedTags(LogSettings logSettings) {
        return toHashSet(logSettings.getSelectedTags());
    }

    /**
     * Copying into a set makes the per-tag membership test in onCreate a hash lookup.
     */
    private Set<String> toHashSet(Collection<String> collection) {
        return new HashSet<>(collection);
    }

    private void initOptional() {
    }

    public LayoutInflater getInflater() {
        return (LayoutInflater) getContext().getSystemService("layout_inflater");
    }

    protected void onCancelClicked() {
        dismiss();
    }

    protected void onOkClicked() {
        saveTags(collectCheckedTags());
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Matches by view identity, so clicks from any other view are ignored.
        if (view == this.views.okButton) {
            onOkClicked();
        } else if (view == this.views.cancelButton) {
            onCancelClicked();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.logcat_tags_dialog);
        try {
            // Any exception while loading settings, finding views or building rows is caught and
            // shown through ErrorActivity instead of escaping onCreate.
            Set<String> selectedTags = loadSelectedTags(LogSettings.getInstance());
            // Views can be looked up only after setContentView has inflated the layout.
            findViews();
            for (String str : LogcatTags.getTags()) {
                TagItem tagItem = new TagItem();
                tagItem.tag = str;
                tagItem.checked = selectedTags.contains(str);
                this.items.add(tagItem);
            }
            TagsAdapter tagsAdapter = new TagsAdapter(getContext(), this.items);
            this.adapter = tagsAdapter;
            this.views.listView.setAdapter(tagsAdapter);
            bindListeners();
            initOptional();
        } catch (Exception e) {
            ErrorActivity.launch(getContext(), e);
        }
    }

    /**
     * Replaces the stored selection with exactly the checked tags and commits it; with no box
     * checked, an empty list is saved.
     */
    private void saveTags(ArrayList<String> arrayList) {
        LogSettings logSettings = LogSettings.getInstance();
        logSettings.setSelectedTags(arrayList);
        logSettings.commit();
    }
}
