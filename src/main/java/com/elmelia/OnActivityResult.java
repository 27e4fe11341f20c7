/*
 * Listener contract receiving a request code, a result code and an Intent.
 */
package com.elmelia;

import android.content.Intent;

public interface OnActivityResult {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
