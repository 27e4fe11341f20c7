package com.elmelia.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.PermissionUtils;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.library.R;

/**
 * Shown while a required permission is missing: it says why each missing one is needed and asks
 * for them. Once all are granted, the start screen takes over again.
 */
public class NoPermissionsActivity extends MdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(this);
		text.setText(Html.fromHtml(buildRationale()));
		layout.addView(text);

		Button grant = new Button(this);
		grant.setText(R.string.continue_);
		grant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askForPermissions();
			}
		});
		layout.addView(grant);

		setContentView(layout);
	}

	private String buildRationale() {
		StringBuilder sb = new StringBuilder();
		for (String permission : PermissionUtils.requiredPermissions) {
			if (PermissionUtils.isPermissionMissing(permission)) {
				sb.append(PermissionUtils.getPermissionRationale(permission));
			}
		}
		return sb.toString();
	}

	private void askForPermissions() {
		if (!PermissionUtils.shouldShowRationale(this)) {
			PermissionUtils.requestRequiredPermissions(this);
			return;
		}
		PermissionUtils.showRationaleDialog(this, Html.fromHtml(buildRationale()), new Runnable() {
			@Override
			public void run() {
				PermissionUtils.requestRequiredPermissions(NoPermissionsActivity.this);
			}
		}, new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 46 && !PermissionUtils.hasMissingRequiredPermissions()) {
			StartActivity.start(this);
			finish();
		}
	}
}
