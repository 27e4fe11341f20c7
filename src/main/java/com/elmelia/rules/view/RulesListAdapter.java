/*
 * Draws each rule as a numbered row with up and down arrows over the same list instance
 * RulesListActivity reloads. An arrow swaps a rule's priority with its neighbour through
 * RuleUtils, has the activity reload the list, then redraws.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleUtils;

import java.util.List;

public class RulesListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private RulesListActivity activity;
	private List<Rule> rules;

	public RulesListAdapter(RulesListActivity activity, List<Rule> rules) {
		this.activity = activity;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.rules = rules;
	}

	public int getCount() {
		return rules.size();
	}

	public Object getItem(int position) {
		return rules.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final View row = AndroidUtils.inflateOrReuse(convertView, parent,
				inflater, R.layout.prefs_rules_list_item);

		TextView text = (TextView) row.findViewById(R.id.text);
		View up = row.findViewById(R.id.up);
		View down = row.findViewById(R.id.down);

		Rule rule = rules.get(position);

		// Numbers start at 1: position 0 reads "1. name".
		text.setText(String.format("%s. %s", position + 1, rule.name));
		text.setEnabled(!rule.isDisabled);

		// Both arrows are reset first because inflateOrReuse may return a row that hid them for
		// another position.
		setViewVisible(up, true);
		setViewVisible(down, true);

		if (isFirst(position)) {
			setViewVisible(up, false);
		}

		if (isLast(position)) {
			setViewVisible(down, false);
		}

		// Nothing moves below a last default rule: with 3 rules ending in a default one, position
		// 1 gives 1 + 2 == 3, hiding its down arrow.
		if (isPenultimateDefault(position)) {
			setViewVisible(down, false);
		}

		// Default rules never move, so they show no arrows.
		if (rule.isDefault) {
			setViewVisible(up, false);
			setViewVisible(down, false);
		}

		// Focusable arrows would take focus from the row and stop its item clicks and long
		// presses.
		up.setFocusable(false);
		down.setFocusable(false);

		up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveUpAt(RulesListAdapter.this, position);
			}
		});

		down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveDownAt(RulesListAdapter.this, position);
			}
		});

		return row;
	}

	private void setViewVisible(View view, boolean value) {
		if (value) {
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the arrow's space, so rows stay aligned whether or not an arrow
			// shows.
			view.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isPenultimateDefault(int position) {
		if (position + 2 == rules.size()) {
			Rule lastRule = rules.get(rules.size() - 1);
			return lastRule.isDefault;
		} else {
			return false;
		}
	}

	private boolean isFirst(int position) {
		return position == 0;
	}

	private boolean isLast(int position) {
		return position + 1 == rules.size();
	}

	private static void moveUpAt(RulesListAdapter adapter, int position) {
		adapter.moveUp(position);
	}

	private static void moveDownAt(RulesListAdapter adapter, int position) {
		adapter.moveDown(position);
	}

	private void moveUp(int position) {
		if (isFirst(position)) {
			return;
		}

		moveRule(position, position - 1);
		notifyDataSetChanged();
	}

	private void moveDown(int position) {
		if (isLast(position)) {
			return;
		}

		moveRule(position, position + 1);
		notifyDataSetChanged();
	}

	/**
	 * The callers call notifyDataSetChanged after this returns, once the activity has reloaded the
	 * list.
	 */
	private void moveRule(int from, int to) {
		RuleUtils.swapRulePriorities(rules, from, to);
		activity.onRulesReordered();
	}

}
