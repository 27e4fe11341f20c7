/*
 * Adds a debug strip with a label and three buttons to an activity, but only when DataUsage
 * tracking is on. Dump writes the current report to the log, Show passes the report text to
 * TextActivity, and Clear resets the DataUsage counters.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.logging.DataUsage;
import com.elmelia.activity.TextActivity;
import com.elmelia.utils.AppUtils;

public class DataUsageDebugPanel {
    public DataUsageDebugPanel(Activity activity, int containerId) {
        // With tracking off, the constructor returns before anything is built, so the container is
        // left untouched.
        if (!isTrackingEnabled())
            return;
        buildView(activity, containerId);
    }

    private void buildView(final Activity activity, int containerId) {
        // Held in a final local so that the Show click handler can pass the activity as the
        // context for the report screen.
        final Context showContext = activity;

        // The container found by id is cast, so it must be a LinearLayout. The new LinearLayout
        // wrapped here becomes the panel that the label and all three buttons are added to.
        ViewBuilder panel = ViewBuilder.addView2(
                (LinearLayout) activity.findViewById(containerId),
                new LinearLayout(activity)
        ).setBackgroundColor(0xffcedce9).setOrientation2(0);

        ViewBuilder.addChildView(panel, new TextView(activity))
                .setTextValue(Localizer.keepString("Data usage"))
                .setPaddingLeft(AppUtils.countC)
                .setTextColor(0xff000000);

        ViewBuilder.addChildView(panel, new Button(activity))
                .setTextValue(Localizer.keepString("Dump"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dumpStats();
                    }
                });

        ViewBuilder.addChildView(panel, new Button(activity))
                .setTextValue(Localizer.keepString("Show"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStats(showContext);
                    }
                });

        ViewBuilder.addChildView(panel, new Button(activity))
                .setTextValue(Localizer.keepString("Clear"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearLog();
                    }
                });
    }

    /**
     * The stats object is looked up on every call instead of being stored, so each click uses
     * whatever instance the locator holds at that moment.
     */
    private DataUsageStats getStats() {
        return DependencyLocator.getInstance3(DataUsageStats.class);
    }

    private boolean isTrackingEnabled() {
        return Track.isEnabled("DataUsage");
    }

    protected void clearLog() {
        DataUsage.reset();
    }

    protected void dumpStats() {
        getStats().reportStats();
    }

    protected void showStats(Context context) {
        TextActivity.show(context, getStats().buildReport());
    }
}
