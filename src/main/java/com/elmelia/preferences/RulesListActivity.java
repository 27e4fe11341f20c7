/*
 * Lists the stored rules ordered by priority, and lets the user open a rule for editing, create a
 * new one by name, delete one from a long-press menu, or read a help page. onCreate binds the
 * views and the adapter, and onStart reloads the rules from the rule service each time the screen
 * becomes visible. The activity owns the _rules list and the adapter holds the same list, so every
 * reload clears and refills it in place and then calls notifyDataSetChanged. onBindView has to run
 * before loadRules, because loadRules writes to the bound views.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.CrashReport;
import com.elmelia.EditTextDialog;
import com.elmelia.R;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;

public class RulesListActivity extends Activity {
	private static final int MENU_DELETE=1;
	
	static class ViewControls {
		public ListView rules;
		public TextView listIsEmpty;
		public Button create;
		public Button help;
		public EditTextDialog createDialog;
	}
	
	static class IntentExtras {
		public int ruleId;
	}

	private ViewControls _view = new ViewControls();
	private BaseAdapter _adapter;
	private IntentExtras _intent = new IntentExtras();
	/**
	 * Taken from the dependency container once, when the activity is constructed.
	 */
	private RuleService _ruleService = Di.getRuleService();
	/**
	 * The adapter keeps this same instance, so it must be refilled in place and never replaced
	 * with a new list.
	 */
	private ArrayList<Rule> _rules = new ArrayList<Rule>();
	
	public RulesListActivity() {
		GcTracker.onCtor(this);
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, RulesListActivity.class);
		// NEW_TASK lets the caller pass a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.prefs_rules_list);

		CrashReport.showIfAny(this);
		
        // Any failure while reading the intent or binding the views is passed to ErrorActivity
        // instead of crashing.
        try {
        	readIntent();
        	onBindView();
        }catch(Exception ex) {
        	ErrorActivity.start(this, ex);
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Reloading here picks up rules that were created, edited or deleted in other screens once
		// the user comes back.
		loadRules();
		this._adapter.notifyDataSetChanged();
		
	}
	
	protected void onBindView() {
		_view.rules = (ListView)findViewById(R.id.rules);
		_view.listIsEmpty = (TextView)findViewById(R.id.list_is_empty);
		_view.create =  (Button)findViewById(R.id.create);
		_view.help = (Button)findViewById(R.id.help);

		this._adapter = new RulesListAdapter(this, _rules);
		_view.rules.setAdapter(this._adapter);
		_view.rules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is also the index into _rules, because the adapter reads
				// straight from that list.
				Rule rule = (Rule)_adapter.getItem(position);
				RuleEditorActivity.start(getContext(), rule);
			}
		});
	
		// A long-press now opens the menu built in onCreateContextMenu.
		registerForContextMenu(_view.rules);
		
		_view.create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is made on each click, and it is kept in the field so that the OK
				// listener can read its text.
				_view.createDialog = new EditTextDialog(getContext());
				_view.createDialog.setTitle("Create new rule");
				_view.createDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name= _view.createDialog.getText().trim();
						// Names are trimmed first, so input made only of spaces creates nothing
						// and leaves the dialog's OK with no effect.
						if (name.length()==0) {
							return;
						}
						// The rule is created before the editor opens, and it appears in this list
						// when onStart runs again on return.
						Rule rule = _ruleService.create(name);
						RuleEditorActivity.start(getContext(), rule);
					}
				});
				_view.createDialog.show();
			}
		});
		

		_view.help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.start(RulesListActivity.this, "Help", R.raw.help_about_rules);
			}
		});
		
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Falls back to -1 when the intent has no "RuleId" extra.
		_intent.ruleId = intent.getIntExtra("RuleId", -1);
	}
	
	private Context getContext() {
		return this;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuItem menuItem = menu.add(0, MENU_DELETE, 0, "Delete");
		menuItem.setIcon(R.drawable.ic_menu_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		
		// info.position is the row that was long-pressed.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (item.getItemId() ==  MENU_DELETE) {
			Rule rule = (Rule)this._adapter.getItem(info.position);
			rule.delete();
			// The list is rebuilt from the service, not just trimmed, so the numbering stays
			// consecutive after a delete.
			loadRules();
			_adapter.notifyDataSetChanged();
			handled = true;
		}
		
		// Returning false for other ids lets the platform pass them on to other handlers.
		return handled;
	}
	
	/**
	 * Refills _rules and shows either the list or the "empty" label, never both at once.
	 */
	private void loadRules() {
		this._rules.clear();
		this._rules.addAll(this._ruleService.getAllOrderedByPriority());
		
		if( this._rules.size()==0 ) {
			_view.listIsEmpty.setVisibility(View.VISIBLE);
			_view.rules.setVisibility(View.GONE);
		} else {
			_view.listIsEmpty.setVisibility(View.GONE);
			_view.rules.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called by the adapter after it swaps two priorities, so that the list is sorted again by the
	 * new values.
	 */
	public void onRequestReloadRules() {
		loadRules();
		this._adapter.notifyDataSetChanged();
	}
}
