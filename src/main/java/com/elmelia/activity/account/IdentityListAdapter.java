/*
 * Adapts a list of identities for a list view, showing each identity's email in the text view of
 * the identity_list_item layout. The adapter keeps the caller's list object itself, so its count
 * and rows follow that list.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.library.R;
import com.elmelia.models.Identity;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;

public class IdentityListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Identity> identities;

	public IdentityListAdapter(IdentitiesListActivity context, ArrayList<Identity> identities) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.identities = identities;
	}

	@Override
	public int getCount() {
		return identities.size();
	}

	@Override
	public Object getItem(int position) {
		return identities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id follows the row, not the identity.
		return position;
	}

	@Override
	public View getView(int position, View storedView, ViewGroup parent) {
		Identity identity = identities.get(position);

		// The email is set on every call, because a recycled view still shows an earlier
		// identity's address.
		View view = AppUtils.inflateView(storedView, parent, inflater, R.layout.identity_list_item);

		((TextView) view.findViewById(R.id.text)).setText(identity.email);

		return view;
	}

}
