package com.jalnetor.logging;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Turns logging on or off and opens the choice of logcat tags. A change is saved and the active
 * tracks are applied at once.
 */
public class LoggingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Logging");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		CheckBox enabled = new CheckBox(this);
		enabled.setText("Enable logging");
		enabled.setChecked(LogSettings.getInstance().isEnabled());
		enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				LogSettings settings = LogSettings.getInstance();
				settings.setEnabled(isChecked);
				settings.commit();
				TrackSettings.applyTracks();
			}
		});
		root.addView(enabled);

		Button tags = new Button(this);
		tags.setText("Logcat tags");
		tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LogcatTagsDialog(LoggingActivity.this).show();
			}
		});
		root.addView(tags);

		setContentView(root);
	}
}
