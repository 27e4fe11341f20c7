package com.jalnetor.logging;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns logging on or off and opens the choice of logcat tags. A change is saved and the active
 * tracks are applied at once. Below, the log's lines as LogcatReader reads them, those of the chosen
 * tags (all while none is chosen).
 */
public class LoggingActivity extends Activity {
	private final List<String> lines = new ArrayList<String>();
	private LogcatAdapter adapter;
	private final LogcatReader reader = new LogcatReader() {
		@Override
		protected void onLogLine(final String line) {
			if (!isShown(line, LogSettings.getInstance().getSelectedTags())) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lines.add(line);
					adapter.notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * A "-v time" line reads "MM-DD HH:MM:SS.mmm P/Tag( PID): text".
	 */
	private static boolean isShown(String line, List<String> tags) {
		int slash = line.indexOf('/');
		int paren = line.indexOf('(', slash + 1);
		return tags.isEmpty() || slash >= 0 && paren > slash && tags.contains(line.substring(slash + 1, paren).trim());
	}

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
				LogcatTagsDialog dialog = new LogcatTagsDialog(LoggingActivity.this);
				// The tags chosen are the tracks written while logging is on.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						TrackSettings.applyTracks();
					}
				});
				dialog.show();
			}
		});
		root.addView(tags);

		ListView list = new ListView(this);
		adapter = new LogcatAdapter(this, lines);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
		reader.start();
	}

	@Override
	protected void onDestroy() {
		reader.stop();
		super.onDestroy();
	}
}
