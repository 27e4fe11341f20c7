/*
 * Runs a spell check of an EditText's text off the UI thread and marks each flagged word in place.
 * runSpellCheck clears old marks, takes a snapshot of the text and the preferred language, shows
 * the progress bar and starts a worker thread that calls checkText. The worker posts either
 * applyResults or reportFailure back through the activity's runOnUi, and both of them hide the
 * progress bar. The static accessors let the anonymous runnables reach the runner's private
 * members.
 */
package com.jalnetor.speller;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commonslibrary.R;
import com.elmelia.StringResolver;
import app.errors.ErrorMessages;

import java.util.List;

public class SpellCheckRunner {

	private MyActivity activity;
	private EditText editText;
	private ProgressBar progressBar;

	public SpellCheckRunner(MyActivity activity, EditText editText, ProgressBar progressBar) {
		this.activity = activity;
		this.editText = editText;
		this.progressBar = progressBar;
	}

	private String getCantSpellMessage() {
		return getString2(R.string.cant_spell_check);
	}

	public void runSpellCheck() {
		Editable text = editText.getText();
		// Old suggestion spans are removed first so that the marks from this run do not overlap
		// stale ones.
		SpellSuggestionSpan[] spans = text.getSpans(0, text.length(), SpellSuggestionSpan.class);
		for (SpellSuggestionSpan span : spans)
			text.removeSpan(span);
		// The string is taken here, on the UI thread, so the worker checks a fixed snapshot. The
		// offsets that come back refer to this snapshot.
		final String checkedText = text.toString();
		final String language = getLanguage();

		showProgress();
		ThreadUtils.startThreadFor(getClass(), new Runnable() {

			@Override
			public void run() {
				try {
					final List<SpellSuggestion> results = checkText(getActivity(SpellCheckRunner.this), checkedText,
							language);
					getActivity(SpellCheckRunner.this).runOnUi(new Runnable() {

						@Override
						public void run() {
							showResults(SpellCheckRunner.this, results);
						}

					});
				} catch (final Exception e) {
					getActivity(SpellCheckRunner.this).runOnUi(new Runnable() {

						@Override
						public void run() {
							showError(SpellCheckRunner.this, e);
						}

					});
				}
			}

		});
	}

	private String getLanguage() {
		SpellerPrefs prefs = SpellerPrefs.load();
		return prefs.language;
	}

	/**
	 * This method is protected, so a subclass can supply results without the network call. It runs
	 * on the worker thread.
	 */
	protected List<SpellSuggestion> checkText(Context context, String text, String language) throws Exception {
		return SpellCheckClient.checkSpelling(context, text, language);
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	private String getString2(int resource) {
		StringResolver string = DependencyLocator.getDependency(StringResolver.class);
		return string.getString(resource);
	}

	private void showToast(MyActivity activity, String toast) {
		AlertHelper.show(activity, toast);
	}

	private void applyResults(List<SpellSuggestion> results) {
		hideProgress();

		// An empty result shows a success toast, and focus is still requested below.
		if (results.size() == 0)
			ToastUtils.showShort(getString2(R.string.success));

		Editable text = editText.getText();
		int len = text.length();

		for (SpellSuggestion spellSuggestion : results) {
			SpellSuggestionSpan suggestionSpan = new SpellSuggestionSpan(spellSuggestion);
			int start = spellSuggestion.offset;
			int end = spellSuggestion.offset + spellSuggestion.length;
			// Offsets index the snapshot. If the text has shrunk since then and a suggestion runs
			// past its end, this suggestion and all later ones are skipped. Example: with a text
			// length of 20, offset 18 and length 4 give end 22, so the loop stops.
			if (end > len)
				break;
			SpanUtils.setSpan(text, suggestionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		editText.requestFocus();
	}

	private void reportFailure(Exception e) {
		Track.it(e);

		hideProgress();

		// The message is the localized cant-spell text, a space, then the error's message.
		String message = String.format("%s %s", getCantSpellMessage(), ErrorMessages.messageOf(e));
		showToast(activity, message);
	}

	static MyActivity getActivity(SpellCheckRunner benchmark) {

		return benchmark.activity;
	}

	static void showResults(SpellCheckRunner element, List results) {

		element.applyResults(results);
	}

	static void showError(SpellCheckRunner element, Exception e) {

		element.reportFailure(e);
	}

}
