/*
 * Shows each account's email as one list row, with text one dip larger than the font size in the
 * stored preferences. Preferences are read at construction and again only when reloadPreferences
 * is called.
 */
package com.elmelia.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Account;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreferencesRepository;

import java.util.ArrayList;

public class AccountsListAdapter extends BaseAdapter {

    private ArrayList<Account> _accounts;
    private LayoutInflater _inflater;
    private Preferences _preferences;

    public AccountsListAdapter(ArrayList<Account> accounts) {
        GcTracker.onCtor(this);
        _accounts = accounts;
        _inflater = (LayoutInflater) Di.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _preferences = new PreferencesRepository().get();
    }

    /**
     * Doesn't notify the adapter, so rows already on screen keep the old size until they are
     * redrawn.
     */
    public void reloadPreferences() {
        _preferences = new PreferencesRepository().get();
    }

    public void setAccounts(ArrayList<Account> accounts) {
        _accounts = accounts;
        notifyDataSetChanged();
    }

    public int getCount() {
        return _accounts.size();
    }

    public Object getItem(int position) {
        return _accounts.get(position);
    }

    /**
     * Uses the account's id as the row id, not its position.
     */
    public long getItemId(int position) {
        Account account = _accounts.get(position);
        return account.id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Account account = _accounts.get(position);

        // Inflates a new row on every call and ignores convertView, so no row view is reused.
        View view = _inflater.inflate(R.layout.accounts_list_item, parent, false);

        TextView displayName = (TextView) view.findViewById(R.id.display_name);

        displayName.setText(account.email);
        // Example: a stored font size of 14 gives 15 dip text.
        displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _preferences.fontSize + 1);

        return view;
    }
}
