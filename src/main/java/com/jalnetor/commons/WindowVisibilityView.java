/*
 * View that republishes its window's visibility: on each change it stores the new value in a
 * bindable and then notifies the Dialogs listener held by its activity's event container, so the
 * listener sees the updated value.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.AppEventBus;

public class WindowVisibilityView extends View {

    /**
     * Filled during construction, before the view is attached, when getWindowVisibility reports
     * GONE; the real value arrives with the first change callback.
     */
    public Bindable<Integer> visibility = Bindable.ofStrong(getWindowVisibility());
    private AppEventBus getContainer() {
        // The cast requires the view's context to be the Activity itself rather than a wrapper.
        return AppUtils.getActivityHelper((Activity) getContext());
    }


    public WindowVisibilityView(Context context) {
        super(context);
    }

    public WindowVisibilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowVisibilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WindowVisibilityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Track.me("Ads", "[onWindowVisibilityChanged] visibility = %s", DiagnosticDumper.visibilityToString(visibility));
        this.visibility.set(visibility);
        getContainer().getListener(Dialogs.class).onChanged();
    }
}
