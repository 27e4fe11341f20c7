package com.elmelia.links;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Turns URL spans that come into the editor (typed or pasted) into editable MyURLSpan links.
 */
public class LinkTextWatcher implements TextWatcher {
	private Activity activity;

	public LinkTextWatcher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		LinkSpans.convertLinks(s, activity);
	}
}
