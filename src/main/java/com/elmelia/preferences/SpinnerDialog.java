/*
 * Builds a single-choice dialog with a radio group inside a scroll view, making one radio button
 * for each adapter item. Buttons whose item equals the current value start checked. Each button's
 * id is its adapter position, so the checked id maps straight back to the adapter item. The
 * AlertDialog is built on the first show, so setTitle and setPositiveOnClickListener only take
 * effect if called before then. setAdapter has to be called before either getter.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.elmelia.diag.GcTracker;

public class SpinnerDialog {
	
	/**
	 * Compared with each item by equals. A null value matches only a null item.
	 */
	private Object _currentValue;
	private AlertDialog.Builder _builder;
	private AlertDialog _dialog;
	private RadioGroup _radioGroup;
	
	Adapter _adapter;
	

	public SpinnerDialog(Context context, Object currentValue) {
		GcTracker.onCtor(this);
		
		_builder = new AlertDialog.Builder(context);
		_currentValue = currentValue;
		create(context);
	}
	
	public void setTitle(CharSequence title) {
		_builder.setTitle(title);
	}
	
	public void setPositiveOnClickListener(DialogInterface.OnClickListener listener) {
		_builder.setPositiveButton("OK", listener);
	}
	
	private void create(Context context) {
		_builder.setCancelable(true);
		// A null listener makes Cancel simply dismiss the dialog.
		_builder.setNegativeButton("Cancel", null);

		_radioGroup = new RadioGroup(context);
		_radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		scrollView.addView(_radioGroup);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setPadding(10, 10, 10, 10);
		linearLayout.addView(scrollView);
		
		_builder.setView(linearLayout);
	}
	
	public void show() {
		// The dialog is created only once and reused by later calls to show.
		if( _dialog == null ) {
			_dialog = _builder.create();
		}
		_dialog.show();
	}
	
	/**
	 * The adapter's getView must return a RadioButton, or the cast fails. Each call appends more
	 * buttons to the same group.
	 */
	public void setAdapter(Adapter adapter) {
		this._adapter = adapter;
		
		int n = adapter.getCount();
		for(int it=0; it<n; it++) {
			RadioButton child = (RadioButton) adapter.getView(it, null, _radioGroup);
			
			// the radio button id is the adapter position
			child.setId(it);
			_radioGroup.addView(child);
			
			Object item = adapter.getItem(it);
			// A null item is checked only when the current value is null too, which avoids calling
			// equals on null.
			if( item ==null ) {
				if( _currentValue == null ) {
					child.setChecked(true);
				}
			} else if( item.equals(_currentValue) ) {
				child.setChecked(true);
			}
		}
	}

	public Integer getSelectedColor() {
		int position = _radioGroup.getCheckedRadioButtonId();
		// -1 means no button is checked, so null is returned.
		if( position == -1 ) {
			return null;
		}
		// The adapter's items must be Integers for this cast to succeed.
		return (Integer)_adapter.getItem(position); 
	}

	public Object getSelectedItem() {
		int position = _radioGroup.getCheckedRadioButtonId();
		return _adapter.getItem(position); 
	}

}
