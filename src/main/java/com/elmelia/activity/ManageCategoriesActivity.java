package com.elmelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.Comparators;
import com.elmelia.library.R;

import java.util.List;

import app.category.CategoryCache;

/**
 * The smart inbox categories in their order: a check shows or hides a category, a long press
 * removes it (after asking) and the menu adds one at the end.
 */
public class ManageCategoriesActivity extends MdActivityStyled {
	private static final int MENU_ADD = 1;

	private ListView listView;
	private List<CategoryRow> rows;
	private CategoriesAdapter adapter = new CategoriesAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.manage_smart_inbox_categories);

		listView = new ListView(this);
		listView.setAdapter(adapter);
		setContentView(listView);

		reload();
	}

	private void reload() {
		rows = CategoryCache.getInstance().getRowsCopy();
		AndroidUtils.sortList(rows, Comparators.BY_CATEGORY_ORDER);
		adapter.notifyDataSetChanged();
	}

	private void confirmRemove(final CategoryRow row) {
		new ConfirmDialog(this) {
			@Override
			protected void onConfirmed() {
				CategoryCache.getInstance().removeRow(row);
				reload();
			}
		}.show(getString(R.string.delete), row.name);
	}

	private void askNewCategory() {
		final EditText nameField = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.manage_smart_inbox_categories)
				.setView(nameField)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameField.getText().toString().trim();
						if (name.length() == 0) {
							return;
						}
						CategoryRow row = new CategoryRow();
						row.name = name;
						CategoryCache.getInstance().addRow(row);
						reload();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0, R.string.add).setIcon(android.R.drawable.ic_menu_add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			askNewCategory();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class CategoriesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows == null ? 0 : rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return rows.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CategoryRow row = rows.get(position);
			CheckBox check = new CheckBox(ManageCategoriesActivity.this);
			check.setText(row.name);
			check.setChecked(row.isVisible);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					row.isVisible = isChecked;
					CategoryCache.getInstance().setVisibleById(row.id, isChecked);
				}
			});
			check.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					confirmRemove(row);
					return true;
				}
			});
			return check;
		}
	}
}
