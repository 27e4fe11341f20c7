/*
 * Shows a banner with a cancel button while rules logging is on in preferences, and hides it
 * otherwise. The constructor subscribes to settings changes, builds the banner inside the host's
 * container, then sets its visibility. Each settings change runs that visibility check again on
 * the UI thread. Cancel saves preferences with rules logging off and switches RulesTrace off.
 */
package com.elmelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.events.IntPairEvent;
import app.reflect.ViewBuilder;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commonslibrary.R;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import my.android.support.v7.internal.widget.TintButton;

public class RulesLoggingPanel {
    private final ActivityHost host;
    private final LayoutInflater inflater;
    private IntPairEvent settingsStore;
    private EventBus2 changeEvents = new EventBus2();
    private View rootView;

    public RulesLoggingPanel(ActivityHost host, int rootViewId) {
        this.host = host;
        this.settingsStore = DependencyLocator.getInstance3(IntPairEvent.class);
        this.inflater = AndroidUtils.getLayoutInflater(host.getContext());
        subscribe();
        buildView(rootViewId);
        // Must run after buildView, because updateVisibility uses rootView, which stays null until
        // buildView sets it.
        updateVisibility();
    }

    private void buildView(int rootViewId) {
        Context context = host.getContext();
        ViewBuilder panel = ViewBuilder.addView2(
                (LinearLayout) host.findView(rootViewId),
                new RelativeLayout(context)
        ).setBackgroundColor(0xffcedce9);

        ViewBuilder.addChildView(panel, new TintButton(context))
                .setTextValue(Localizer.cancelText())
                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setId(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableRulesLogging();
                    }
                });

        // The LEFT_OF rule points at the cancel button's id, which keeps the text from running
        // under the button. For that rule to resolve, the button needs its id set.
        ViewBuilder.addChildView(panel, new TextView(context))
                .setTextValue(Localizer.keepString("Rules logging is turned on."))
                .setTextColor(0xff000000)
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .addRuleWithValue(RelativeLayout.LEFT_OF, R.id.cancel)
                .setPadding(AppUtils.countC);

        rootView = panel.getView();
    }

    private void subscribe() {
        settingsStore.register(changeEvents,
                new ChangeListener3() {
                    @Override
                    public void onChanged() {
                        onSettingsChanged();
                    }
                }
        );
    }

    private boolean isRulesLogging() {
        Preferences preferences = Preferences.getCopy();
        return preferences.rulesLogging;
    }

    private void disableRulesLogging() {
        // A copy is edited and saved, then RulesTrace is set from the same value so that tracing
        // stops as well.
        Preferences preferences = Preferences.getCopy();
        preferences.rulesLogging = false;
        preferences.save();

        RulesTrace.setEnabled(preferences.rulesLogging);
    }

    private void updateVisibility() {
        if (isRulesLogging()) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }

    }

    protected void onSettingsChanged() {
        // The change event may arrive on another thread, and Android views must only be changed on
        // the UI thread, so the visibility update is posted there.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });
    }
}
