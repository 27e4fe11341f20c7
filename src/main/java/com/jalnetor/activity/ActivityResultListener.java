package com.jalnetor.activity;

import android.content.Intent;

/**
 * Told of every activity result that reaches a MyActivity.
 */
public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
