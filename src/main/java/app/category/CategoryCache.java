/*
 * Process-wide in-memory list of CategoryRow records, loaded at construction, with every change
 * written through to storage. Mutators and readers synchronize on the instance. getRowsCopy hands
 * out a copy so callers can iterate without holding the lock. A new row gets the next ordering
 * value and must not have been saved yet.
 */
package app.category;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.UnexpectedException;
import com.elmelia.FieldGetters;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class CategoryCache {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built cache to
     * other threads.
     */
    private static volatile CategoryCache instance;

    private List<CategoryRow> rows;

    public CategoryCache() {
        reload();
    }

    private long lastOrdering() {
        CategoryRow r = AppUtils.findByProperty(rows, "ordering");
        // Falls back to 0 when no row is found, so the first row added gets ordering 1.
        return r == null ? 0 : r.ordering;
    }

    public static CategoryCache getInstance() {
        if (instance == null) {
            synchronized (CategoryCache.class) {
                // Checked again under the class lock so that two threads racing past the first
                // check create only one cache.
                if (instance == null) {
                    instance = new CategoryCache();
                }
            }
        }
        return instance;
    }

    private void reload() {
        // Loads outside the lock and swaps the list reference inside it, so readers never wait on
        // storage.
        List<CategoryRow> newRows = CategoryRow.loadAll();
        synchronized (this) {
            rows = newRows;
        }
    }

    // Adds new row to the model
    public synchronized void addRow(CategoryRow row) {
        // An id other than -1 marks a row that is already stored, and adding it again is treated
        // as unexpected.
        if (row.id != -1) {
            throw new UnexpectedException();
        }

        row.ordering = lastOrdering() + 1;
        // Saved before it joins the list, so if save throws, the list is unchanged.
        row.save();
        rows.add(row);
    }

    public List<CategoryRow> getRowsCopy() {
        synchronized (this) {
            return AndroidUtils.copyList(rows);
        }
    }

    public synchronized List<CategoryRow> getVisibleRows() {
        return AndroidUtils.filterCollection(rows, FieldGetters.categoryVisible);
    }

    // Removes row from the model
    public synchronized void removeRow(CategoryRow row) {
        rows.remove(row);
        CategoryRow.delete(row);
    }

    public synchronized void setVisibleById(Integer categoryId, boolean isVisible) {
        // Every row whose id equals categoryId is updated, and all are saved together. With no
        // match, an empty selection is saved.
        List<CategoryRow> selection = AppUtils.selectItems(rows, "id", categoryId);
        for (CategoryRow r : selection) {
            r.isVisible = isVisible;
        }
        CategoryRow.saveAll(selection);
    }
}
