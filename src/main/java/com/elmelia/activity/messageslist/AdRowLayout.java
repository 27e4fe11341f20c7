/*
 * Works out where ad rows go in a list adapter that has base leading rows, the data items and an
 * optional footer, and converts between data positions, adapter positions and ad ordinals.
 * buildAdRows produces the ad rows, in ascending position order when betweenAds is not negative.
 * Every other method either takes that list or rebuilds it from the same parameters on each call;
 * the list-taking variants let a caller build once and query many times. toAdjustedPosition and
 * toDataPosition depend on that ascending order.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class AdRowLayout {

    public static final int KIND_EMPTY = 0;
    public static final int KIND_ITEM = 1;
    public static final int KIND_TAIL = 3;
    public static final int KIND_AD = 4;

    /**
     * One placed ad: position is its adapter position and index is its ordinal, counting from 0 in
     * placement order.
     */
    public static class AdRow {
        int position;
        int index;
    }

    /** Total adapter count, including ads. */
    public static int countItems(
            int base,
            int adOffset,
            int betweenAds,
            int maxAds,
            int totalDataCount,
            boolean hasFooterView) {
        // buildAdRows takes its arguments in a different order (betweenAds, maxAds, adOffset) from
        // this method, and every wrapper here reorders them the same way.
        List<AdRow> rows = buildAdRows(base, betweenAds, maxAds, adOffset, totalDataCount);
        return totalCount(rows, base, totalDataCount, hasFooterView);
    }

    public static int totalCount(List<AdRow> rows, int base, int totalDataCount, boolean hasFooterView) {
        // Example: base 1, two ads, 10 items and a footer give 1 + 2 + 10 + 1 = 14 rows.
        return base + AndroidUtils.sizeOf(rows) + totalDataCount + (hasFooterView ? 1 : 0);
    }

    public static List<AdRow> buildAdRows(int base, int betweenAds, int maxAds, int adOffset, int totalDataCount) {
        List<AdRow> rows = AndroidUtils.newArrayList();

        if (totalDataCount >= adOffset) {
            for (int i = 0; i < maxAds; i++) {
                AdRow row = new AdRow();
                row.index = i;
                // Ad i comes after adOffset items plus i earlier groups of betweenAds items and
                // one ad; base 1, adOffset 3 and betweenAds 4 give candidates 4, 9, 14.
                row.position = base + adOffset + (betweenAds + 1) * i;

                // An ad is kept only if it lands no later than directly after the last data row,
                // counting the i ads already placed; with 10 items the limit for i = 2 is 1 + 10 +
                // 2 + 1 = 14, so 14 is dropped and only 4 and 9 remain.
                if (row.position >= base + totalDataCount + i + 1) {
                    break;
                }

                rows.add(row);
            }
        } else if (maxAds > 0) {
            // Too few items for the first ad slot: place a single ad after the last item.
            AdRow row = new AdRow();
            row.index = 0;
            // Example: base 1 with 2 items puts the ad at 3, and with maxAds 0 the list stays
            // empty.
            row.position = base + totalDataCount;
            rows.add(row);
        }

        return rows;
    }

    /** Returns the indices of the ads whose rows fall within the given range. */
    public static List<Integer> findAdIndices(List<AdRow> rows, int firstVisible, int count) {
        List<Integer> adIndices = AndroidUtils.newArrayList();
        for (AdRow row : rows) {
            // Both ends are inclusive, so the range covers count + 1 positions.
            if (firstVisible <= row.position && row.position <= firstVisible + count) {
                adIndices.add(row.index);
            }
        }
        return adIndices;
    }

    public static int getAdjustedPosition(
            int position,
            int base,
            int adOffset,
            int betweenAds,
            int maxAds,
            int totalDataCount) {
        List<AdRow> rows = buildAdRows(base, betweenAds, maxAds, adOffset, totalDataCount);
        return toAdjustedPosition(rows, position, base);
    }

    public static int toAdjustedPosition(List<AdRow> rows, int position, int base) {
        int s = 0;
        for (AdRow row : rows) {
            // Ads are walked in ascending order, and the candidate moves one row for each ad at or
            // before it; with ads at 4 and 9 and base 1, data position 3 maps to 5 and data
            // position 2 maps to 3.
            int curPosition = position + base + s;
            if (curPosition >= row.position)
                s++;
        }
        return position + base + s;
    }

    public static int getAdIdAt(
            int position,
            int base,
            int adOffset,
            int betweenAds,
            int maxAds,
            int totalDataCount) {
        List<AdRow> rows = buildAdRows(base, betweenAds, maxAds, adOffset, totalDataCount);
        return adIdAt(rows, position);
    }

    public static int adIdAt(List<AdRow> rows, int position) {
        for (AdRow row : rows) {
            if (row.position == position)
                return row.index;
        }
        // -1 means no ad sits at that position.
        return -1;
    }

    public static int toItemPosition(
            int position,
            int base,
            int adOffset,
            int betweenAds,
            int maxAds,
            int totalDataCount) {
        List<AdRow> rows = buildAdRows(base, betweenAds, maxAds, adOffset, totalDataCount);
        return toDataPosition(rows, position, base);
    }

    public static int toDataPosition(List<AdRow> rows, int position, int base) {
        int s = 0;
        for (AdRow row : rows) {
            // Counts ads strictly before the position; with ads at 4 and 9 and base 1, position 5
            // gives 5 - 1 - 1 = 3, and an ad row itself yields the data index of the item after
            // it.
            if (position > row.position)
                s++;
        }
        return position - base - s;
    }

    public static int getKind(
            int position,
            int base,
            int adOffset,
            int betweenAds,
            int maxAds,
            int totalDataCount,
            boolean hasFooterView) {
        List<AdRow> rows = buildAdRows(base, betweenAds, maxAds, adOffset, totalDataCount);
        return kindOf(rows, position, totalDataCount, base);
    }

    public static int kindOf(List<AdRow> rows, int position, int totalDataCount, int base) {
        // Position 0 is KIND_EMPTY whatever base is, and it is checked before the ads.
        if (position == 0)
            return KIND_EMPTY;

        for (AdRow row : rows) {
            if (position == row.position)
                return KIND_AD;
        }

        // Everything from base + items + ads onward is the tail; with base 1, 10 items and 2 ads
        // that starts at 13.
        if (position >= base + totalDataCount + AndroidUtils.sizeOf(rows)) {
            return KIND_TAIL;
        } else {
            return KIND_ITEM;
        }
    }
}
