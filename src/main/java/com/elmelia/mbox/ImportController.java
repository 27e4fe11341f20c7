/*
 * Runs an import screen. The user picks a source file, readItems parses it on a background thread
 * into a flat list of headers and folder nodes, and ExportItemAdapter shows that list with
 * checkboxes. The ticked entries go to importItems together with the full list. Picking a new
 * location clears the selection, disables the button and triggers loadItems; showItems then shows
 * either the list or the empty view. Starting an import resets the byte counter and stopwatch,
 * hides old outcomes and shows progress, and subclasses report back through addBytes, showError,
 * showCompleted and showSuccessBar. bindViews must attach the views, and onActivityResult must be
 * forwarded so the picker works.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.binding.Binding;
import com.jalnetor.commons.binding.BindingListener;
import com.jalnetor.commons.binding.TextBinding;
import com.jalnetor.commons.binding.TextBindingBase;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TimeUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.Localizer;
import com.elmelia.library.R;

import java.util.List;
import java.util.Set;

public abstract class ImportController implements BindingListener {

    private Uri fileUri;
    private Exception error;
    /**
     * Running total shown by addBytes, reset to zero when each import starts.
     */
    private long bytesImported;

    public Set<Object> selected = AndroidUtils.newHashSet();

    public TextBindingBase importButton = new TextBindingBase();
    public Binding successBar = new TextBindingBase();
    public TextBinding successText = new TextBindingBase();
    public Binding errorBar = new TextBindingBase();
    public TextBinding errorText = new TextBindingBase();
    public Binding errorDetails = new TextBindingBase();
    public Binding emptyBar = new Binding();
    public Binding listBar = new Binding();
    public Binding progressBar = new Binding();
    public TextBinding progressPercents = new TextBinding();
    public TextBindingBase cancelButton = new TextBindingBase();

    private LocationPicker uriListener = new LocationPicker() {
        @Override
        protected void onLocationSelected(Uri fileUri) {
            ImportController.this.fileUri = fileUri;
            // The old selection refers to entries of the previous file, so it is dropped before
            // the new file loads.
            selected.clear();
            updateImportButton();

            // A null location leaves the list as it is and the button disabled.
            if (ImportController.this.fileUri != null) {
                loadItems();
            }
        }
    };

    /**
     * Measures the time from startImport to showCompleted.
     */
    private Stopwatch stopwatch = new Stopwatch();
    /**
     * Replaced by each loadItems; this full list, headers included, is what importItems receives.
     */
    private List<Object> items = AndroidUtils.newArrayList();
    public ExportItemAdapter adapter;
    private ActivityHost host;

    public ImportController(ActivityHost host) {
        this.host = host;

        adapter = new ExportItemAdapter(selected) {
            @Override
            protected void onDataChanged() {
                onListChanged();
            }
        };

        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        emptyBar.setVisibility(View.GONE);
        importButton.setEnabled(false);
        progressBar.setVisibility(View.GONE);

        bindListeners();
    }

    private void bindListeners() {
        importButton.setListener(this);
        errorDetails.setListener(this);
        cancelButton.setListener(this);
    }

    private boolean canImport() {
        if (!hasUri()) {
            return false;
        }

        if (AndroidUtils.isEmptyCollection(selected)) {
            return false;
        }

        return true;
    }

    private boolean hasUri() {
        return fileUri != null;
    }

    /**
     * Disables the button so a second import cannot start while one is running.
     */
    private void startImport(Set<Object> selected) {
        bytesImported = 0;

        stopwatch.start();

        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        importButton.setEnabled(false);
        // Passes the full list along with the selection so the receiver can tell which header each
        // node sits under.
        importItems(items, selected);
    }

    private void updateImportButton() {
        importButton.setEnabled(canImport());
    }

    @Override
    public void onClick(Binding binding) {
        if (binding == errorDetails) {
            onError(error);
        } else if (binding == importButton) {
            startImport(selected);
        } else if (binding == cancelButton) {
            onCancel();
        }
    }

    public void bindViews(Activity activity) {
        importButton.bindFromActivity(activity, R.id.import_button);
        successBar.bindFromActivity(activity, R.id.success_bar);
        successText.bindFromActivity(activity, R.id.success_text);
        errorBar.bindFromActivity(activity, R.id.error_bar);
        errorText.bindFromActivity(activity, R.id.error_text);
        errorDetails.bindFromActivity(activity, R.id.error_details);
        emptyBar.bindFromActivity(activity, R.id.list_is_empty);
        listBar.bindFromActivity(activity, R.id.list);
        adapter.bind(activity, R.id.list);
        progressBar.bindFromActivity(activity, R.id.progress_bar);
        progressPercents.bindFromActivity(activity, R.id.progress_bar_percents);
        cancelButton.bindFromActivity(activity, R.id.cancel);
        uriListener.bindTo(activity);
    }

    protected abstract void importItems(List<Object> items, Set<Object> selected);

    protected void onListChanged() {
        updateImportButton();
    }

    /**
     * Shows progress first; readItems runs off the UI thread, and showItems is posted back through
     * runOnUi because it touches views and hides the progress bar.
     */
    public void loadItems() {
        progressBar.setVisibility(View.VISIBLE);
        ThreadUtils.startThreadFor(getClass(), new Runnable() {
            @Override
            public void run() {
                final List<Object> items = readItems(fileUri);

                // Assigned on the worker thread before showItems is posted.
                ImportController.this.items = items;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showItems(items);
                    }
                });
            }
        });
    }

    /**
     * Runs on the background thread started by loadItems, so it must not touch views.
     */
    protected abstract List<Object> readItems(Uri fileUri);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uriListener.handleResult(requestCode, resultCode, data);
    }

    protected void onCancel() {
        // override
    }

    protected void onError(Exception ex) {
        // override
    }

    public void showError(Exception ex) {
        error = ex;
        errorBar.setVisibility(View.VISIBLE);
        errorText.setText(ThrowableUtils.getSummary(ex));
    }

    /**
     * Sets only the text; the success bar becomes visible through showSuccessBar.
     */
    public void showCompleted() {
        progressBar.setVisibility(View.GONE);
        importButton.setEnabled(true);
        stopwatch.stop();

        // Integer division turns milliseconds into whole seconds, e.g. 61500 ms becomes 61.
        String text = TimeUtils.formatDuration(stopwatch.getLastMillis() / 1000);
        successText.setText(Localizer.getImportCompletedText() + ". (" + text + ")");
    }

    public void showSuccessBar() {
        successBar.setVisibility(View.VISIBLE);
    }

    protected void onUriPicked(Uri fileUri) {
        // override
    }

    /**
     * Example: addBytes(100) then addBytes(50) shows the label followed by 150.
     */
    public void addBytes(long count) {
        bytesImported += count;
        progressPercents.setText(Localizer.getImportedBytesText() + " " + bytesImported);
    }

    public void showItems(List<Object> items) {
        progressBar.setVisibility(View.GONE);
        adapter.setItems(items);

        if (AndroidUtils.isEmptyList(items)) {
            emptyBar.setVisibility(View.VISIBLE);
            listBar.setVisibility(View.GONE);
        } else {
            emptyBar.setVisibility(View.GONE);
            listBar.setVisibility(View.VISIBLE);
        }

        // Stays disabled because the selection was cleared when the location was picked, and the
        // first tick re-enables it through onListChanged.
        importButton.setEnabled(false);
    }

    /**
     * Lets the background loader hand view updates to the host's UI thread.
     */
    protected void runOnUi(Runnable runnable) {
        host.runOnUiThread(runnable);
    }
}
