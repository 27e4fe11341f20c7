/*
 * Adapts a list of account rows to a ListView, drawing each row's display name at a size taken
 * from preferences and toggling a new-mail indicator. Preferences are read at construction and
 * again only through reloadPreferences, so the size stays fixed between those calls.
 */
package com.elmelia.activity.home;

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
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreferencesRepository;

import java.util.ArrayList;

public class HomeActivityAccountsAdapter extends BaseAdapter {
	private ArrayList<HomeActivityAccount> _accounts = new ArrayList<HomeActivityAccount>();
	private LayoutInflater _inflater;
	private Preferences _preferences;

	public HomeActivityAccountsAdapter() {
		GcTracker.onCtor(this);

		_inflater = (LayoutInflater)Di.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_preferences = new PreferencesRepository().get();
	}
	
	public void reloadPreferences(){
		_preferences = new PreferencesRepository().get();
	}

	/**
	 * Keeps the caller's list by reference and notifies observers so the list view redraws.
	 */
	public void setAccounts(ArrayList<HomeActivityAccount> accounts) {
		_accounts = accounts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return _accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the account id, which HomeActivity reads back from context menu info to
		// find the account.
		return _accounts.get(position).getAccountId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeActivityAccount account = _accounts.get(position);
		
		View view = _inflater.inflate(R.layout.accounts_list_item, parent, false);
		
		{
			// base font size on preferences (dip units)
			TextView displayNameText = (TextView)view.findViewById(R.id.display_name);
			displayNameText.setText(account.getDisplayName());
			// Text is one dip larger than the preference value; a fontSize of 14 gives 15dip.
			displayNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _preferences.fontSize + 1);
		}
		if(account.hasNewMail()) {
			view.findViewById(R.id.new_mail_indicator).setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the indicator's space, so rows with and without new
			// mail line up the same.
			view.findViewById(R.id.new_mail_indicator).setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

}
