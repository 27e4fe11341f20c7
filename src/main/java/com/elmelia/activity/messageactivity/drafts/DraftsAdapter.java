/*
 * Turns a list of SignatureText drafts into rows for the drafts panel. Each row shows the draft
 * body, opens the draft when tapped, and removes it through a remove, confirm and cancel group of
 * views. The list is kept by reference: DraftsView passes in the model's own list, so changes the
 * model makes appear after notifyDataSetChanged. Taps and confirmed removals call back into the
 * DraftsView given at construction.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.DeleteConfirmationHelper;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.library.R;
import com.elmelia.models.SignatureText;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {

	public DraftsAdapter(Context context, DraftsView view, List<SignatureText> drafts) {
		this.view = view;
		this.drafts = drafts;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.colors = MessageListTheme.getHeaderTheme(context);
	}

	private DraftsView view;
	private List<SignatureText> drafts;
	private LayoutInflater inflater;
	private MessageListTheme.HeaderTheme colors;

	@Override
	public int getCount() {
		return drafts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the draft, so callers must read the draft from the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = AndroidUtils.inflateOrReuse(convertView, parent, inflater, R.layout.message_view_draft_item);

		final SignatureText draft = drafts.get(position);

		// A new holder is built on every bind and never stored on the row. All view lookups,
		// colors and listeners are therefore set again even when a row is reused.
		final ViewHolder holder = new ViewHolder();

		holder.root = row;
		holder.prefix = AndroidUtils.<TextView> findViewByIdView(row, R.id.prefix);
		holder.text = AndroidUtils.<TextView> findViewByIdView(row, R.id.text);
		holder.remove = AndroidUtils.findViewByIdView(row, R.id.remove);
		holder.confirmation = AndroidUtils.findViewByIdView(row, R.id.confirmation);
		holder.confirmDelete = AndroidUtils.findViewByIdView(row, R.id.confirm_delete);
		holder.cancelDelete = AndroidUtils.findViewByIdView(row, R.id.cancel_delete);
		holder.dividerAtBottom = AndroidUtils.findViewByIdView(row, R.id.divider_at_bottom);

		// color
		row.setBackgroundColor(colors.selectedBorder);
		holder.dividerAtBottom.setBackgroundColor(colors.unreadBackground);
		holder.prefix.setTextColor(colors.unreadTextColor);

		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener acts only when the click comes from the row's root view.
				if (v == holder.root) {
					getOwner(DraftsAdapter.this).openDraft(draft);
				}
			}
		};
		holder.root.setOnClickListener(onClick);

		// The runnable captures the draft at this position, so a confirmed removal acts on the
		// draft this row was bound to.
		Runnable onRemove = new Runnable() {
			@Override
			public void run() {
				DraftsView owner = getOwner(DraftsAdapter.this);
				owner.removeDraftAndUndo(draft);
			}
		};

		// The helper gets the four views and the removal runnable; the draft is removed only
		// through the runnable's call to removeDraftAndUndo.
		DeleteConfirmationHelper.bindConfirmation(holder.remove, holder.confirmDelete, holder.cancelDelete, holder.confirmation, onRemove);

		holder.text.setText(draft.body);

		return row;
	}

	/**
	 * Returns the DraftsView given to the constructor; both callbacks above reach the owner
	 * through it.
	 */
	private static DraftsView getOwner(final DraftsAdapter adapter) {
		return adapter.view;
	}

	private static class ViewHolder {
		View root;
		TextView prefix;
		TextView text;
		View remove;
		View confirmation;
		View confirmDelete;
		View cancelDelete;
		View dividerAtBottom;
	}

}
