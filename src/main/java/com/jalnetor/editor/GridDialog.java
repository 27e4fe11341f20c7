package com.jalnetor.editor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jalnetor.commonslibrary.R;

/**
 * A dialog showing a grid of the adapter's items. Tapping an item picks it and closes the dialog;
 * getSelectedItem stays null when it is closed without a pick.
 */
public class GridDialog extends Dialog {
	private ListAdapter adapter;
	private SelectionState selection;
	private Object selectedItem;

	public GridDialog(Context context, int layoutId, ListAdapter adapter) {
		super(context);
		this.adapter = adapter;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemPicked(position);
			}
		});
	}

	/**
	 * The picked index is stored in this selection, so the grid shows it the next time.
	 */
	public void setSelection(SelectionState selection) {
		this.selection = selection;
	}

	protected void onItemPicked(int position) {
		selectedItem = adapter.getItem(position);
		if (selection != null) {
			selection.select(position);
		}
		dismiss();
	}

	public Object getSelectedItem() {
		return selectedItem;
	}
}
