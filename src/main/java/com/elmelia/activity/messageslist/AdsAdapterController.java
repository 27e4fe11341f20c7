/*
 * Keeps the ad layout of one BaseAdapter in step with the ad preferences and an on/off switch,
 * caching the rows from AdRowLayout.buildAdRows in adRows and answering every position query from
 * that cache. Each change (a preference update, setAdsEnabled or setAdOffset) is posted through
 * activity.runOnUi, where it rebuilds adRows, so a query made right after a setter still sees the
 * old rows until the posted runnable has run. The rows use startOffset as the base, the adOffset
 * field as the data item count and the nativeAdRow preference as the first ad's offset.
 */
package com.elmelia.activity.messageslist;

import android.widget.BaseAdapter;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ChangeListener3;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class AdsAdapterController {

    private boolean adsEnabled;
    private int adOffset;
    private int startOffset = 1;
    /**
     * Empty until the first rebuild, so queries made before then behave as if there were no ads.
     */
    private List<AdRowLayout.AdRow> adRows = AndroidUtils.emptyList();
    private EventBus2 changes;
    private BaseAdapter adapter;
    private ActivityHost activity;
    private Preferences preferences;

    public AdsAdapterController(BaseAdapter adapter, ActivityHost activity) {
        this.changes = AndroidUtils.newEventBus();
        this.adapter = adapter;
        this.activity = activity;
        // A snapshot that is replaced only inside onPreferencesChanged, so reads between changes
        // see one consistent set of values.
        this.preferences = Preferences.getCopy();

        subscribeToPreferences();
    }

    private int getNativeAdRow() {
        return preferences.nativeAdRow;
    }

    private int getBetweenAds() {
        return preferences.betweenAds;
    }

    private void subscribeToPreferences() {
        AndroidUtils.getSettingsProvider().register(changes, new ChangeListener3() {
            @Override
            public void onChanged() {
                AdsAdapterController.this.onPreferencesChanged();
            }
        });
    }

    private void recomputeAdRows() {
        adRows = AdRowLayout.buildAdRows(startOffset, getBetweenAds(), getMaxAds(), getNativeAdRow(), adOffset);
    }

    private int getMaxAds() {
        return maxAdsFor(adsEnabled);
    }

    private int maxAdsFor(boolean adsEnabled) {
        int maxAds;
        if (adsEnabled) {
            maxAds = preferences.maxAdsCount;
        } else {
            // Zero ads when disabled, which makes buildAdRows return an empty list in both of its
            // branches.
            maxAds = 0;
        }
        return maxAds;
    }

    private void postToActivity(Runnable runnable) {
        activity.runOnUi(runnable);
    }

    public int getTotalCount(boolean hasFooterView) {
        return AdRowLayout.totalCount(adRows, startOffset, adOffset, hasFooterView);
    }

    public List<Integer> getAdRowsInRange(int firstVisible, int count) {
        return AdRowLayout.findAdIndices(adRows, firstVisible, count);
    }

    public int toAdjustedPosition(int position) {
        return AdRowLayout.toAdjustedPosition(adRows, position, startOffset);
    }

    protected void onPreferencesChanged() {
        postToActivity(new Runnable() {
            @Override
            public void run() {
                preferences = Preferences.getCopy();
                recomputeAdRows();
                adapter.notifyDataSetChanged();
            }
        });
    }

    public int getAdIdAt(int position) {
        return AdRowLayout.adIdAt(adRows, position);
    }

    public int toDataPosition(int position) {
        return AdRowLayout.toDataPosition(adRows, position, startOffset);
    }

    public int getKindAt(int position) {
        return AdRowLayout.kindOf(adRows, position, adOffset, startOffset);
    }

    public void setAdOffset(final int adOffset) {
        postToActivity(new Runnable() {
            @Override
            public void run() {
                // Rows are rebuilt here, but unlike the other two paths this one does not call
                // notifyDataSetChanged.
                AdsAdapterController.this.adOffset = adOffset;
                recomputeAdRows();
            }
        });
    }

    public void setAdsEnabled(final boolean adsEnabled) {
        postToActivity(new Runnable() {
            @Override
            public void run() {
                AdsAdapterController.this.adsEnabled = adsEnabled;
                recomputeAdRows();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
