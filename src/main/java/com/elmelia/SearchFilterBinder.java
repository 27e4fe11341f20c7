/*
 * Wires a text field and a clear button to a Filterable adapter. Every edit reruns the adapter's
 * filter with the field's current text. The clear button empties the field, which in turn
 * refilters with empty text. The controller filters once at construction, so the adapter matches
 * any text already in the field.
 */
package com.elmelia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

public class SearchFilterBinder {

	public static SearchFilterController create(TextView query, ImageButton clearButton, Filterable adapter) {
		return new SearchFilterController(query, clearButton, adapter);
	}

	public static class SearchFilterController implements View.OnClickListener {

		private Views views = new Views();
		private Filterable adapter;

		public SearchFilterController(TextView query, ImageButton clearButton, Filterable adapter) {
			views.input = query;
			views.clearButton = clearButton;
			this.adapter = adapter;

			hookListeners();
			refilter();
		}

		private void applyFilter(Filterable adapter, CharSequence query) {
			adapter.getFilter().filter(query);
		}

		private void hookListeners() {
			views.input.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					onQueryChanged();
				}
			});
			// The controller itself is the click listener, and onClick checks the view so only the
			// clear button reacts.
			views.clearButton.setOnClickListener(this);
		}

		public void refilter() {
			applyFilter(adapter, views.input.getText());
		}

		/**
		 * A protected hook: an override that skips super stops edits from refiltering.
		 */
		protected void onQueryChanged() {
			refilter();
		}

		@Override
		public void onClick(View v) {
			if (v == views.clearButton) {
				// setText(null) sets empty text and fires afterTextChanged, which refilters with
				// the empty query.
				views.input.setText(null);
			}
		}

		public static class Views {
			public TextView input;
			public ImageButton clearButton;
		}
	}
}
