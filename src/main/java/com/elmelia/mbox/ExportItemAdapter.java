/*
 * Supplies list rows for a flat list in which MboxFolder and AllFoldersItem entries act as headers
 * and FolderNode entries follow them. Each row has a checkbox that mirrors membership in a
 * selection set owned by the caller and changed in place here. Ticking a header also ticks each
 * FolderNode that follows it, up to the next non-FolderNode, and unticking clears the same run.
 * After every change, onDataChanged lets the owner react before the list redraws. Row views are
 * reused, and a ViewHolder kept as the binding's tag makes sure listeners are attached once per
 * view.
 */
package com.elmelia.mbox;

import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.binding.Binding;
import com.jalnetor.commons.binding.BindingListener;
import com.jalnetor.commons.binding.BindingSource;
import com.jalnetor.commons.binding.Bindings;
import com.jalnetor.commons.binding.CheckBoxBinding;
import com.jalnetor.commons.binding.TextBinding;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Localizer;
import com.elmelia.library.R;

import app.mbox.FolderNode;

import java.util.List;
import java.util.Set;

public class ExportItemAdapter extends BindingSource {
    /**
     * Order matters: a FolderNode belongs to the nearest header above it.
     */
    private List<Object> items = AndroidUtils.newArrayList();
    private Set<Object> selected;

    public ExportItemAdapter(Set<Object> selected) {
        this.selected = selected;
    }

    /**
     * Reads the checkbox after it has already flipped, so enabled is the new state on both the
     * row-tap and checkbox-tap paths.
     */
    private void toggleSelection(final ViewHolder viewHolder) {
        boolean enabled = viewHolder.checkbox.isChecked();

        {
            if (enabled) {
                selected.add(viewHolder.item);
            } else {
                selected.remove(viewHolder.item);
            }
        }

        {
            Object item = viewHolder.item;
            // Example: for items [header A, node1, node2, header B, node3], ticking A adds A,
            // node1 and node2, and the loop stops at header B.
            if (item instanceof MboxFolder || item instanceof AllFoldersItem) {
                item = viewHolder.item;
                int index = AndroidUtils.indexOfObject(items, item);
                int size = AndroidUtils.sizeOf(items);
                for (int i = index + 1; i < size; i++) {
                    item = items.get(i);
                    if (!(item instanceof FolderNode)) {
                        break;
                    }

                    if (enabled) {
                        selected.add(item);
                    } else {
                        selected.remove(item);
                    }
                }
            }
        }

        // The owner recomputes its button state first, then refresh redraws the rows from the
        // updated set.
        onDataChanged();
        refresh();
    }

    private void bindRowListeners(final ViewHolder holder) {
        holder.binding.setListener(new BindingListener() {
            @Override
            public void onClick(Binding binding) {
                CheckBoxBinding b = holder.checkbox;
                // Flips the checkbox by hand so toggleSelection sees the same new value a direct
                // checkbox tap would give.
                b.setChecked(!b.isChecked());
                toggleSelection(holder);
            }
        });

        holder.checkbox.setListener(new BindingListener() {
            @Override
            public void onClick(Binding binding) {
                toggleSelection(holder);
            }
        });
    }

    // region View Holder

    public static class ViewHolder {
        /**
         * The item this reused row currently shows; getItemBinding reassigns it so the listeners
         * act on the right object.
         */
        protected Object item;
        public Binding binding;
        public TextBinding text;
        public CheckBoxBinding checkbox;
    }

    // endregion

    protected void onDataChanged() {
        // please override
    }

    /**
     * Example: displayNames ["Inbox", "Work"] gives "   Inbox  >  Work"; the leading spaces indent
     * nodes under their header.
     */
    private String formatLabel(FolderNode folderNode) {
        String label = StringUtils.join(folderNode.displayNames, "  >  ");
        label = "   " + label;
        return label;
    }

    /**
     * The first time a row view is used, this creates its holder and listeners; later reuse
     * returns the stored holder.
     */
    private ViewHolder getViewHolder(Binding binding) {
        ViewHolder holder = (ViewHolder) binding.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            binding.setTag(holder);

            holder.binding = binding;
            holder.text = Bindings.createTextBinding(binding, R.id.text);
            holder.checkbox = Bindings.createCheckBoxBinding(binding, R.id.checkbox);

            bindRowListeners(holder);
        }

        return holder;
    }

    private void refresh() {
        // adapter stays null until bind is called, so refreshes before binding do nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setItems replaces the list.
        return position;
    }

    @Override
    public Binding getItemBinding(int position, View view, ViewGroup parent) {
        Binding binding = inflateRow(view, parent, R.layout.mbox_export_list_item);
        Object item = items.get(position);
        ViewHolder holder = getViewHolder(binding);

        if (holder.item != item) {
            holder.item = item;
        }

        if (item instanceof MboxFolder) {
            MboxFolder groupItem = (MboxFolder) item;
            holder.text.setText(SpanUtils.toSpannable(groupItem.address));
        } else if (item instanceof AllFoldersItem) {
            holder.text.setText(SpanUtils.toSpannable(Localizer.getAllFoldersText()));
        } else if (item instanceof FolderNode) {
            FolderNode folderNode = (FolderNode) item;
            holder.text.setText(formatLabel(folderNode));
        } else {
            // Only the three known entry types can be rendered.
            throw new RuntimeException("Unexpected " + item);
        }

        // Redrawn from the set on every bind, so a reused row never keeps the previous item's
        // checkbox state.
        holder.checkbox.setChecked(selected.contains(item));
        return binding;
    }

    /**
     * Before an inflater is available, returns a placeholder view and a Binding that is not bound
     * to any view.
     */
    protected Binding inflateRow(final View view, final ViewGroup parent, final int rowLayoutID) {
        View v;
        if (inflater != null) {
            v = AndroidUtils.inflateOrReuse(view, parent, inflater, rowLayoutID);
        } else {
            v = Bindings.createPlaceholderView();
        }

        Binding binding = Bindings.getBinding(v);
        if (binding == null) {
            binding = new Binding();

            if (inflater != null) {
                binding.bindView(v);
            }
        }

        return binding;
    }

    /**
     * Stores the given list itself and does not clear the selection set.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        refresh();
    }

}
