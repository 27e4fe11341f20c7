// Stand-in for com.android.ex.chips.RecipientEditTextView (AOSP chips library, not served): a plain multi address field (no chips). R0() lists the addresses in it (with the name where one is typed), y0() gives the text that appends one address.
package com.android.ex.chips;

import android.content.Context;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class RecipientEditTextView extends MultiAutoCompleteTextView {

	public RecipientEditTextView(Context context) {
		super(context);
	}

	public RecipientEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<String> R0() {
		List<String> addresses = new ArrayList<String>();
		for (Rfc822Token token : Rfc822Tokenizer.tokenize(getText())) {
			String address = token.getAddress();
			if (address != null && address.length() > 0) {
				String name = token.getName();
				addresses.add(name != null && name.length() > 0 ? token.toString() : address);
			}
		}
		return addresses;
	}

	public String y0(String address) {
		Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
		String text = tokens.length > 0 ? tokens[0].toString() : address;
		return text + ", ";
	}
}
