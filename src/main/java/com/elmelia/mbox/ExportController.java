/*
 * Runs an export screen with a list of selectable rows, a target location chosen through
 * LocationPicker, and progress, success and error bars. The export button is enabled only when a
 * file URI is set and the shared selection set is non-empty; the picker callback and every list
 * change re-run that check. Clicking export hides any earlier outcome, shows progress and passes
 * the selection and URI to doExport, which a subclass overrides and which reports back through
 * showError, showSuccess and hideProgress. bindViews must attach the views, and onActivityResult
 * must be forwarded so the picker receives its result.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.commons.binding.Binding;
import com.jalnetor.commons.binding.BindingListener;
import com.jalnetor.commons.binding.TextBinding;
import com.jalnetor.commons.binding.TextBindingBase;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.library.R;

import java.util.Set;

public abstract class ExportController implements BindingListener {

    /**
     * Null until the picker returns a location, which keeps canExport false.
     */
    private Uri fileUri;
    /**
     * Last exception given to showError; passed to onError when the details binding is clicked.
     */
    private Exception error;

    /**
     * The adapter adds and removes rows in this same instance, and doExport receives it directly.
     */
    public Set<Object> selected = AndroidUtils.newHashSet();

    public TextBindingBase exportEnabled = new TextBindingBase();
    public Binding successBar = new TextBindingBase();
    public Binding errorBar = new TextBindingBase();
    public TextBinding errorText = new TextBindingBase();
    public Binding errorDetails = new TextBindingBase();
    public TextBinding successLocation = new TextBinding();
    public Binding progressBar = new Binding();
    public TextBinding progressPercents = new TextBinding();
    public TextBindingBase cancelButton = new TextBindingBase();

    /**
     * A picked location replaces fileUri and re-evaluates the button at once, so an existing
     * selection becomes exportable immediately.
     */
    private LocationPicker uriListener = new LocationPicker() {
        @Override
        protected void onLocationSelected(Uri fileUri) {
            ExportController.this.fileUri = fileUri;
            updateExportButton();
        }
    };

    public ExportItemAdapter adapter;

    public ExportController() {
        // Routing the adapter's change hook to onListChanged keeps the button state in step with
        // every tick or untick.
        adapter = new ExportItemAdapter(selected) {
            @Override
            protected void onDataChanged() {
                onListChanged();
            }
        };

        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        exportEnabled.setEnabled(false);
        progressBar.setVisibility(View.GONE);

        bindListeners();
    }

    private void bindListeners() {
        exportEnabled.setListener(new BindingListener() {
            @Override
            public void onClick(Binding binding) {
                beginExport(selected);
            }
        });
        errorDetails.setListener(this);
        cancelButton.setListener(this);
    }

    /**
     * Does not call canExport itself; it relies on the button being disabled when no URI or
     * selection exists.
     */
    private void beginExport(Set<Object> selected) {
        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        doExport(selected, fileUri);
    }

    /**
     * Example: a URI is picked but nothing is ticked, so the empty-collection check returns false.
     */
    private boolean canExport() {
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

    private void updateExportButton() {
        exportEnabled.setEnabled(canExport());
    }

    /**
     * Handles only errorDetails and cancelButton; the export button has its own listener from
     * bindListeners.
     */
    @Override
    public void onClick(Binding binding) {
        if (binding == errorDetails) {
            onError(error);
        } else if (binding == cancelButton) {
            onCancel();
        }
    }

    /**
     * Each id must exist in the activity's layout; uriListener.bindTo is needed before picker
     * results can arrive.
     */
    public void bindViews(Activity activity) {
        exportEnabled.bindFromActivity(activity, R.id.export);
        successBar.bindFromActivity(activity, R.id.success_bar);
        successLocation.bindFromActivity(activity, R.id.success_location);
        errorBar.bindFromActivity(activity, R.id.error_bar);
        errorText.bindFromActivity(activity, R.id.error_text);
        errorDetails.bindFromActivity(activity, R.id.error_details);
        adapter.bind(activity, R.id.list);
        progressBar.bindFromActivity(activity, R.id.progress_bar);
        progressPercents.bindFromActivity(activity, R.id.progress_bar_percents);
        cancelButton.bindFromActivity(activity, R.id.cancel);
        uriListener.bindTo(activity);
    }

    protected void onListChanged() {
        updateExportButton();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uriListener.handleResult(requestCode, resultCode, data);
    }

    protected void onCancel() {
        // override
    }

    protected void onError(Exception ex) {
        // override
    }

    protected void doExport(Set<Object> selected, Uri fileUri) {
        // override
    }

    /**
     * Leaves the progress bar alone, so callers also call hideProgress to end the progress state.
     */
    public void showError(Exception ex) {
        error = ex;
        errorBar.setVisibility(View.VISIBLE);
        errorText.setText(ThrowableUtils.getSummary(ex));
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        // Re-enables export without re-running canExport.
        exportEnabled.setEnabled(true);
    }

    public void showSuccess(DocumentFile file) {
        successLocation.setText(UriUtils.toText(file.getUri()));
        successBar.setVisibility(View.VISIBLE);
    }

}
