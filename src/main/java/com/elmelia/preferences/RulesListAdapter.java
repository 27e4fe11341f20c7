/*
 * Renders each rule as a numbered row with up and down buttons that move it one place in priority.
 * It reads from the same list that RulesListActivity owns. A move swaps the priority values of two
 * neighbouring rules and saves both. It then asks the activity to reload the list, which sorts the
 * rows again.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;

public class RulesListAdapter extends BaseAdapter {
	private LayoutInflater _inflater;
    /**
     * The activity's own _rules list, which it refills in place on each reload.
     */
    private ArrayList<Rule> _items;
    private RulesListActivity _activity;
    
    public RulesListAdapter(RulesListActivity activity, ArrayList<Rule> items) {
    	GcTracker.onCtor(this);
    	
    	_activity = activity;
    	_inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	_items = items;
    }
    
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id; rules carry no stable id here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Rule rule = _items.get(position);
		
		// A fresh row is inflated on every call, so convertView is not used.
		View view = _inflater.inflate(R.layout.prefs_rules_list_item, parent, false);
		
		TextView text= (TextView)view.findViewById(R.id.text);
		View up = view.findViewById(R.id.up);
		View down = view.findViewById(R.id.down);
		
		// Numbers start at 1: position 0 with the name "Work" shows "1. Work".
		text.setText(String.format("%s. %s", position + 1, rule.name));

		// Buttons inside a list row would otherwise take focus and block the row's own click and
		// long-press.
		up.setFocusable(false);
		down.setFocusable(false);
		
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgradePriority(position);
			}
		});
		
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downgradePriority(position);
			}
		});
		
		return view;
	}

	private void upgradePriority(int position) {
		// The top row cannot move higher.
		if (position==0) {
			return;
		}
		
		swap(position,position-1);
		notifyDataSetChanged();
	}
	
	private void downgradePriority(int position) {
		// The last row cannot move lower.
		if (position+1==_items.size()) {
			return;
		}
		
		swap(position,position+1);
		notifyDataSetChanged();
	}

	/**
	 * Exchanges the two rules' priority values instead of their list positions. For example,
	 * priorities 3 and 5 become 5 and 3. After both are saved, the activity's reload sorts by
	 * priority, so the two rows trade places.
	 */
	private void swap(int idx1, int idx2) {
		Rule rule1 = _items.get(idx1);
		Rule rule2 =_items.get(idx2);
		
		int priority1 = rule1.priority;
		int priority2 = rule2.priority;
		
		rule1.priority=priority2;
		rule2.priority=priority1;
		
		rule1.save();
		rule2.save();
		
		// This reload also notifies the adapter, before the caller's own notifyDataSetChanged.
		_activity.onRequestReloadRules();
	}

}
