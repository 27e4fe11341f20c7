/*
 * Shows an in-layout notice for an invalid license and hides it again once the license becomes
 * valid. The constructor subscribes to license-changed events, and each event posts hideIfValid to
 * the UI thread. showNotification inflates the notice into a given LinearLayout and wires a buy
 * button, which opens a store page, and a check button, which starts a LicenseChecker. Only the
 * view from the most recent showNotification call is kept, and hideIfValid only ever hides it.
 */
package com.elmelia.paid;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.protection.LicenseChangedEvent;
import com.jalnetor.commons.protection.LicenseChecker;
import com.jalnetor.commons.protection.LicenseManager;
import com.jalnetor.commons.protection.LicenseStatus;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class InvalidLicenseNotification {
    private MdActivity activity;
    private View view;
    private IntPairEvent licenseService;
    /**
     * Passed to subscribe together with the listener.
     */
    private EventBus2 changeListener = new EventBus2();

    public InvalidLicenseNotification(MdActivity activity) {
        this.activity = activity;
        licenseService = DependencyLocator.getInstance3(IntPairEvent.class);
        subscribeToLicense();
    }

    private void subscribeToLicense() {
        // The callback is hopped onto the UI thread because hideIfValid changes view visibility.
        licenseService.subscribe(changeListener, new LicenseChangedEvent() {
            @Override
            public void onChanged() {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        hideIfValid();
                    }
                });
            }
        });
    }

    /**
     * The notice is added full width and only as tall as its content, and the parent must be a
     * LinearLayout or the cast fails. Each call inflates and adds a new view.
     */
    public void showNotification(int parentId, String issue) {
        view = activity.getLayoutInflater().inflate(R.layout.invalid_license_notification, null);

        LinearLayout parentLayout = (LinearLayout) activity.findViewById(parentId);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.addView(view, layoutParams);
        parentLayout.invalidate();

        Button buy = (Button) view.findViewById(R.id.buy);
        Button check = (Button) view.findViewById(R.id.check_license);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(activity);
            }

        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLicense(activity);
            }

        });
    }

    protected void openMarket(Context context) {
        // Opens a fixed store search address in the browser through AppUtils.
        String uriString = "http://market.android.com/search?q=pname:com.elmelia.pro";
        AppUtils.openUrlFromContext(context, uriString);
    }

    protected void checkLicense(MdActivity activity) {
        // A new checker is created and started on every click.
        LicenseChecker checker = new LicenseChecker(activity);
        checker.check();
    }

    protected void hideIfValid() {
        LicenseManager licenseManager = DependencyLocator.getInstance3(LicenseManager.class);
        LicenseStatus status = licenseManager.getStatus();
        // Any status other than Valid leaves the notice as it is, and before showNotification
        // there is no view to hide.
        if (status == LicenseStatus.Valid) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
