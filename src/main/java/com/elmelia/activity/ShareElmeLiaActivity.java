package com.elmelia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elmelia.library.R;

/**
 * Offers the app's store link to the apps that can share text, then closes.
 */
public class ShareElmeLiaActivity extends MdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(send, getString(R.string.share_via)));

		finish();
	}
}
