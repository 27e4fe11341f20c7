/*
 * Shows whether the app is exempt from battery optimizations and offers buttons to request the
 * exemption or to open the battery settings to remove it. updateState sets the status text and the
 * button states. It runs on create, on a whitelist change event from the settings provider, and on
 * return from either of the two handled request codes. Only one button is enabled at a time: add
 * when not whitelisted, remove when whitelisted.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.BatteryOptimizationHelper;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;

import listeners.WhitelistChangedListener;

/**
 * Requires API level 23, the level where battery optimization exemptions exist.
 */
@RequiresApi(api = 23)
public class DozeWhitelistActivity extends MdActivityStyled implements View.OnClickListener {

    private static class DozeViews {
        public Button addButton;
        public Button removeButton;
        public TextView statusText;
    }

    private DozeViews views = new DozeViews();
    /**
     * Event bus passed to the settings provider when subscribing in initLifecycle.
     */
    private EventBus2 events = new EventBus2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doze_whitelist);
        bindViews();
        initLifecycle();
        updateState();
    }

    private void bindViews() {
        views.addButton = (Button) findViewById(R.id.add);
        views.removeButton = (Button) findViewById(R.id.remove);
        views.statusText = (TextView) findViewById(R.id.isWhitelisted);

        views.addButton.setOnClickListener(this);
        views.removeButton.setOnClickListener(this);
    }

    private void initLifecycle() {
        // A whitelist change reported by the settings provider refreshes the status and buttons.
        AndroidUtils.getSettingsProvider().subscribe(events, new WhitelistChangedListener() {
            @Override
            public void onChanged() {
                refreshFrom(DozeWhitelistActivity.this);
            }
        });
    }

    static void refreshFrom(DozeWhitelistActivity self) {
        self.updateState();
    }

    private void requestWhitelist() {
        BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(this);
    }

    private void requestRemoval() {
        BatteryOptimizationHelper.openBatterySettings(this);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DozeWhitelistActivity.class));
    }

    private void updateState() {
        boolean isWhitelisted = BatteryOptimizationHelper.isIgnoringBatteryOptimizations2();
        // For example, when whitelisted the localized "Is whitelisted: %s" pattern is filled with
        // the capitalized yes string.
        views.statusText.setText(
                String.format(
                        Strings.localize("Is whitelisted: %s"),
                        StringUtils.capitalize(isWhitelisted ? Strings.yes() : Strings.no())
                )
        );

        if (isWhitelisted) {
            AndroidUtils.setEnabledViews(false, views.addButton);
            AndroidUtils.setEnabledViews(true, views.removeButton);
        } else {
            AndroidUtils.setEnabledViews(true, views.addButton);
            AndroidUtils.setEnabledViews(false, views.removeButton);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for either request code refresh the state before being passed to the base class;
        // other codes only go to the base class.
        if (requestCode == 49 || requestCode == 51) {
            updateState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by identity against the bound views; clicks from any other
        // view are ignored.
        if (view == views.addButton) {
            requestWhitelist();
        } else if (view == views.removeButton) {
            requestRemoval();
        }
    }
}
