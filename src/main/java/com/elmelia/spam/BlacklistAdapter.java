/*
 * Backs a list screen of blacklist or whitelist entries of one list type, drawing each entry's
 * typed address plus a parenthesized label that says whether it was added automatically or by
 * hand. The adapter never loads data itself: its BlacklistFilter queries the repository and calls
 * updateItems with the result. Each row offers an edit dialog and a delete control with
 * confirmation, and both hand the change to SpamBlacklistActions.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.AndroidUtils.findViewByIdView;
import static com.jalnetor.commons.utils.AndroidUtils.inflateOrReuse;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elmelia.AppEventBus;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.DeleteConfirmationHelper;
import com.elmelia.Strings;
import com.elmelia.library.R;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter implements Filterable {
    /**
     * Starts empty, so getCount returns 0 until the filter publishes its first result.
     */
    private List<SpamBlacklistItem> items = newArrayList();
    private LayoutInflater inflater;
    private Context context;
    private AppEventBus callback;
    private Filter filter;
    private String countSuffix;
    private String detailSuffix;

    public BlacklistAdapter(Context context,
                            int listType,
                            AppEventBus callback) {
        this.context = context;
        this.callback = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The filter receives this adapter and the list type, and on each publish replaces items
        // through updateItems.
        filter = new BlacklistFilter(this, listType);
        // Both labels are formatted once here; countSuffix is shown for auto-created items and
        // detailSuffix for manual ones.
        countSuffix = String.format("(%s)", Strings.autoAddedLabel());
        detailSuffix = String.format("(%s)", Strings.addedManuallyLabel());
    }

    private int getItemLayout() {
        return R.layout.spam_blacklist_item;
    }

    /**
     * Only removes the stored entry; items is not touched here, so the row stays until a new list
     * arrives through updateItems.
     */
    private void onDeleteClicked(final SpamBlacklistItem item) {
        SpamBlacklistActions.deleteEntry(item);
    }

    private void showEditDialog(final SpamBlacklistItem item) {
        final AutoCompleteDialog dialog = new AutoCompleteDialog(context);
        dialog.setTitle(Strings.blacklistEditTitle());
        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The text is read when the positive button is pressed, so it holds the user's
                // edit, and saveItem gets the same item object the row was bound to.
                String text = dialog.getText();
                saveItem(item, text);
            }
        });
        dialog.setText(item.addressString);
        dialog.showDialog();
    }

    /**
     * updateEntry writes the new address and email into this same item object, so
     * notifyDataSetChanged redraws the row with the edited text.
     */
    protected void saveItem(SpamBlacklistItem item, String address) {
        SpamBlacklistActions.updateEntry(item, address);
        notifyDataSetChanged();
    }

    /**
     * The given list reference is kept as is, not copied.
     */
    public void updateItems(List<SpamBlacklistItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever filtering reorders or shrinks the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateOrReuse(convertView, parent, inflater, getItemLayout());

        final SpamBlacklistItem item = items.get(position);

        // The holder is local and never stored on the view, so every bind looks the child views up
        // again and rebinds the listeners, which keeps a recycled row pointing at its current
        // item.
        final ViewHolder holder = new ViewHolder();
        holder.titleView = (TextView) findViewByIdView(view, R.id.text);
        holder.detailsView = (TextView) findViewByIdView(view, R.id.details);
        holder.editView = findViewByIdView(view, R.id.edit);
        holder.removeView = findViewByIdView(view, R.id.remove);
        holder.deleteConfirmView = findViewByIdView(view,
                R.id.delete_confirmation);
        holder.confirmView = findViewByIdView(view, R.id.confirm_delete);
        holder.cancelView = findViewByIdView(view, R.id.cancel_delete);

        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (view == holder.editView) {
                    showEditDialog(item);
                }
            }
        };
        holder.editView.setOnClickListener(clickListener);

        Runnable deleteAction = new Runnable() {
            public void run() {
                onDeleteClicked(item);
            }
        };

        // The helper wires the remove, confirm and cancel views; deleteAction captures this row's
        // item.
        DeleteConfirmationHelper.bind(holder.removeView, holder.confirmView,
                holder.cancelView, holder.deleteConfirmView, deleteAction);

        holder.titleView.setText(item.addressString);

        // Example: an entry saved through addEntry or updateEntry has autoCreated false and gets
        // detailSuffix.
        if (item.autoCreated) {
            holder.detailsView.setText(countSuffix);
        } else {
            holder.detailsView.setText(detailSuffix);
        }

        return view;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView detailsView;

        View editView;
        View removeView;
        View deleteConfirmView;
        View confirmView;
        View cancelView;
    }
}
