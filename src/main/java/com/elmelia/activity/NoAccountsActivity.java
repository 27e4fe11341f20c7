package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.AccountHelper;
import com.elmelia.UiHelper;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.library.R;

/**
 * Shown while there is no account. Its button opens the account setup; once an account exists,
 * coming back here hands over to StartActivity, which opens it.
 */
public class NoAccountsActivity extends MdActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, NoAccountsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.app_name);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView text = new TextView(this);
		text.setText(R.string.login_to_your_email_account);
		text.setGravity(Gravity.CENTER);
		layout.addView(text);

		Button addAccount = new Button(this);
		addAccount.setText(R.string.add_account_action);
		addAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiHelper.openAccountSetup(NoAccountsActivity.this);
			}
		});
		layout.addView(addAccount);

		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Back from the account setup with an account: the start screen opens it.
		if (AccountHelper.getAccountCount() != 0) {
			StartActivity.start(this);
			finish();
		}
	}
}
