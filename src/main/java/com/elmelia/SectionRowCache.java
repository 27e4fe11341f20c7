/*
 * Loads all section rows once when the shared instance is created. getSections returns them
 * through AndroidUtils.copyList, and both the swap and the read lock on the instance.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.database.rows.SectionRow;

import java.util.List;

public class SectionRowCache {
    private static SectionRowCache instance = new SectionRowCache();
    private List<SectionRow> sections = AndroidUtils.newArrayList();

    public SectionRowCache() {
        reload();
    }

    public static final SectionRowCache getInstance() {
        return instance;
    }

    private void reload() {
        // The query runs outside the lock, and only the assignment is synchronized.
        List<SectionRow> sectionsFst = SectionRow.selectAll();

        synchronized (this) {
            sections = sectionsFst;
        }
    }

    public List<SectionRow> getSections() {
        synchronized (this) {
            return AndroidUtils.copyList(sections);
        }
    }
}
