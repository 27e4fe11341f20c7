/*
 * Builds a text report of DataUsage byte counts, with one line per key in separate incoming and
 * outgoing sections, and writes it to the DataUsage track channel. If tracking is enabled at
 * construction, each DataUsage change calls onLogChanged, which reports at most once per
 * five-second window.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.SizeUtils;
import com.jalnetor.logging.DataUsage;

import java.util.Map;

public class DataUsageStats {
    private static final long REPORT_INTERVAL_MS = DateUtils.secondsToMilliseconds(5);

    /**
     * Starting at zero makes the first change after construction report.
     */
    private long lastReportTime = 0;
    private boolean loggingEnabled;

    public DataUsageStats() {
        if (Track.isEnabled("DataUsage")) {
            DataUsage.setListener(new DataUsage.Listener() {
                @Override
                public void onChanged() {
                    onLogChanged();
                }
            });
        }
    }

    private void appendCounts(StringBuilder sb, Map<String, Integer> kv) {
        // Each entry becomes one indented line with the key and its formatted size, in the map's
        // iteration order.
        for (Map.Entry<String, Integer> e : kv.entrySet()) {
            AndroidUtils.appendLine(
                    sb,
                    "  %s: %s",
                    e.getKey(),
                    SizeUtils.format(
                            e.getValue()
                    )
            );
        }
    }

    private boolean isDataUsageEnabled() {
        if (!loggingEnabled && Flags.isSet(Flags.dataUsage)) {
            loggingEnabled = true;
        }

        return loggingEnabled;
    }

    private boolean shouldReport() {
        long currentTime = System.currentTimeMillis();
        // The comparison is strictly greater. After a report at 10000 ms, a change at 15000 is
        // skipped and one at 15001 reports. A skipped change is not reported later unless another
        // change arrives.
        boolean report = (currentTime - lastReportTime) > REPORT_INTERVAL_MS;
        if (report) {
            lastReportTime = currentTime;
        }
        return report;
    }

    public void reportStats() {
        Track.me("DataUsage", "---");
        Track.me("DataUsage", buildReport());
    }

    public String buildReport() {
        StringBuilder sb = new StringBuilder();

        // Taken once, so the incoming and outgoing sections both come from the same snapshot.
        DataUsage.Totals totals = DataUsage.snapshot();
        AndroidUtils.appendLine(sb, "Data statistics:");
        AndroidUtils.appendLine(sb, "");
        AndroidUtils.appendLine(sb, "Incoming:");
        appendCounts(sb, totals.readBytes);
        AndroidUtils.appendLine(sb, "");
        AndroidUtils.appendLine(sb, "Outgoing:");
        appendCounts(sb, totals.writeBytes);

        return sb.toString();
    }

    protected void onLogChanged() {
        if (shouldReport()) {
            reportStats();
        }
    }
}
