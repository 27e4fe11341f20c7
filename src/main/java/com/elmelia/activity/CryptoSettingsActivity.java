package com.elmelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.CryptoSettingsStore;
import com.elmelia.CryptoSettingsUtils;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

/**
 * The S/MIME algorithm settings: the default row (no email) and one row per address. A tap opens
 * the row's settings and saves them when closed, a long press removes an address row and the
 * menu adds one for an address.
 */
public class CryptoSettingsActivity extends MdActivity {
	private static final int MENU_ADD = 1;

	private CryptoSettingsStore store;
	private List<CryptoSettingsRow> rows;
	private RowsAdapter adapter = new RowsAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(com.elmelia.Strings.cryptoSettings());

		store = AppUtils.getAccountService();

		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		setContentView(listView);

		reload();
	}

	private void reload() {
		rows = store.getAllSettings();
		adapter.notifyDataSetChanged();
	}

	private String labelOf(CryptoSettingsRow row) {
		return row.email == null ? getString(R.string.default_) : row.email;
	}

	private void editRow(final CryptoSettingsRow row) {
		new AlertDialog.Builder(this)
				.setTitle(labelOf(row))
				.setView(CryptoSettingsUtils.createSettingsView(this, row))
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						store.addSettings(row);
						reload();
					}
				})
				.show();
	}

	private void confirmRemove(final CryptoSettingsRow row) {
		new ConfirmDialog(this) {
			@Override
			protected void onConfirmed() {
				store.deleteSettings(row);
				reload();
			}
		}.show(getString(R.string.delete), row.email);
	}

	private void askAddress() {
		final AutoCompleteTextView addressField = new AutoCompleteTextView(this);
		addressField.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, CryptoSettingsUtils.getContactNames()));
		new AlertDialog.Builder(this)
				.setTitle(R.string.add)
				.setView(addressField)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String email = addressField.getText().toString().trim();
						if (email.length() == 0) {
							return;
						}
						CryptoSettingsRow row = new CryptoSettingsRow();
						row.email = email;
						store.addSettings(row);
						reload();
						editRow(row);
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
			askAddress();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class RowsAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CryptoSettingsRow row = rows.get(position);
			TextView view = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
			view.setText(labelOf(row));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editRow(row);
				}
			});
			// The default row stays; only address rows can be removed.
			if (row.email != null) {
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						confirmRemove(row);
						return true;
					}
				});
			}
			return view;
		}
	}
}
