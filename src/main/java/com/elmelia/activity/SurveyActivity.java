package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.utils.Utils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.FeedbackData;
import com.elmelia.FeedbackReporter;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

/**
 * The survey: age, male or female, how long the app has been in use and the one feature missed.
 * The platform and the device are taken from the system. Sending it records the survey as passed
 * and ends the screen with RESULT_OK.
 */
public class SurveyActivity extends MdActivity {
	private EditText ageField;
	private RadioButton femaleButton;
	private EditText usageField;
	private EditText featureField;

	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SurveyActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.survey);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		addLabel(layout, R.string.survey_invitation_1);

		addLabel(layout, R.string.how_old_are_you);
		ageField = new EditText(this);
		ageField.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(ageField);

		addLabel(layout, R.string.are_you_mail_or_female);
		RadioGroup gender = new RadioGroup(this);
		RadioButton maleButton = new RadioButton(this);
		maleButton.setText(R.string.male);
		gender.addView(maleButton);
		femaleButton = new RadioButton(this);
		femaleButton.setText(R.string.female);
		gender.addView(femaleButton);
		layout.addView(gender);

		addLabel(layout, R.string.how_long_you_been_using);
		usageField = new EditText(this);
		layout.addView(usageField);

		addLabel(layout, R.string.whas_is_the_one_missed_feature);
		featureField = new EditText(this);
		layout.addView(featureField);

		Button send = new Button(this);
		send.setText(R.string.send_action);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(readAnswers());
			}
		});
		layout.addView(send);

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	private void addLabel(LinearLayout layout, int textId) {
		TextView label = new TextView(this);
		label.setText(textId);
		layout.addView(label);
	}

	private FeedbackData readAnswers() {
		FeedbackData data = new FeedbackData();
		String age = ageField.getText().toString().trim();
		data.age = age.length() == 0 ? 0 : Integer.parseInt(age);
		data.female = femaleButton.isChecked();
		data.platform = "Android " + Build.VERSION.RELEASE;
		data.device = Build.MANUFACTURER + " " + Build.MODEL;
		data.usageDuration = usageField.getText().toString();
		data.missingFeature = featureField.getText().toString();
		return data;
	}

	/**
	 * Sent off the UI thread; a failure opens the error screen and leaves the survey open.
	 */
	private void send(final FeedbackData data) {
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					new FeedbackReporter().sendFeedback(data);
					runOnUi(new Runnable() {
						@Override
						public void run() {
							Preferences preferences = Preferences.getCopy();
							preferences.isSurveyPassed = true;
							preferences.save();
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (Exception e) {
					ErrorActivity.launch(SurveyActivity.this, e);
				}
			}
		});
	}
}
