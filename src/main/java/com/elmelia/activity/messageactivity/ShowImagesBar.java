/*
 * Wires up the show-images bar of a message view. The constructor finds the bar's button, text and
 * settings views through a ViewFinder and binds the click listeners at once. Tapping the bar calls
 * onShowImages2. The settings button or its surrounding zone opens a one-item menu whose only
 * entry calls onAlwaysShowImages, and subclasses supply both actions.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

public abstract class ShowImagesBar {
    public View showImagesButton;
    public TextView showImagesText;
    private View settingsButton;
    private View settingsButtonZone;

    public ShowImagesBar(ViewFinder frag) {
        // The button and both settings views must be found, since bindClickListeners calls methods
        // on each of them right away.
        showImagesButton = frag.findView(R.id.show_images_bar);
        settingsButton = frag.findView(R.id.show_images_settings_button);
        settingsButtonZone = frag.findView(R.id.show_images_settings_button_zone);

        showImagesText = (TextView) frag.findView(R.id.show_images_text);

        bindClickListeners();
    }

    private static void logEvent(String pattern, Object... arguments) {
        // Returns early when the WebViewUrls channel is off, before the prefix is concatenated.
        if (Track.isDisabled("WebViewUrls")) {
            return;
        }

        Track.me("WebViewUrls", "[ShowImagesBar] " + pattern, arguments);
    }

    protected abstract void onAlwaysShowImages();

    protected abstract void onShowImages2();

    private void bindClickListeners() {
        showImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("view.onClick() / onShowImages()");
                onShowImages2();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(view);
            }
        });

        // The zone opens the same menu, anchored at the zone itself.
        settingsButtonZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(view);
            }
        });
    }

    public void hideSettingsButton() {
        // Hides the zone along with the button, so neither one can open the menu.
        AndroidUtils.setGone(settingsButton, settingsButtonZone);
    }

    protected void showOverflowMenu(View anchor) {
        logEvent("Click / onShowImagesMenu()");

        List<ToolbarItem> items = AndroidUtils.newArrayList();
        // Item id 28 is the key that onItemClick matches below.
        items.add(AppUtils.newToolbarItem(28, Strings.alwaysShowImagesForSender()));

        AppUtils.setupToolbar(anchor, items, new ToolbarCallback() {
            @Override
            public void onItemClick(int item, View anchor) {
                if (item == 28) {
                    logEvent("Overflow / onAlwaysShowImagesForThisSender()");
                    onAlwaysShowImages();
                }
            }

            @Override
            public boolean isOverflowEnabled() {
                return false;
            }
        });
    }
}
