/*
 * Manages an auth-token field on an account form. A token is either restored through load or
 * fetched from the Android AccountManager when the status link is tapped; once received, it is
 * shown as a deletable image chip instead of editable text. Fetching runs on a worker thread and
 * UI updates are posted to the activity, and tapping the chip's delete area clears the token. The
 * tokenReady and signedIn observables are shared with the owning screen: the controller sets
 * tokenReady and reacts to both, toggling the help view and the field's flags.
 */
package com.elmelia.activity.account;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.ObservableValue2;
import com.elmelia.PasswordUtils;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Controller for the common auth token code.
 */
public abstract class AuthTokenController {

	/**
	 * Chip icon size: 48 dp converted to pixels once, at construction.
	 */
	private final int iconSize = DpUtils.dpToPx(48);

	/**
	 * Null until a token is received, and reset to null when the chip is deleted.
	 */
	private String token;

	private MdActivity activity;
	private View helpView;
	private TextView statusText;
	private View aboutButton;
	/**
	 * Pending AccountManager request, kept so that cancel can abort it.
	 */
	private AccountManagerFuture<Bundle> tokenFuture;
	private EditText tokenEdit;
	private ObservableValue2<Boolean> tokenReady;
	private ObservableValue2<Boolean> signedIn;

	public AuthTokenController(final MdActivity activity, final View helpView, TextView statusText, final View aboutButton, final EditText tokenEdit, ObservableValue2<Boolean> tokenReady,
			String token, ObservableValue2<Boolean> signedIn) {
		this.activity = activity;
		this.helpView = helpView;
		this.statusText = statusText;
		this.aboutButton = aboutButton;
		this.tokenEdit = tokenEdit;
		this.tokenReady = tokenReady;
		this.signedIn = signedIn;

		bindStatusClick();

		// Deleting the chip undoes onTokenReceived: it shows help, restores text input, clears the
		// second flag, drops the token and sets tokenReady to false.
		com.elmelia.utils.AppUtils.setupImageDeleteTouch(tokenEdit, new Runnable() {
			@Override
			public void run() {
				AppUtils.showViews(helpView);

				AppUtils.setInputTypeSafe(tokenEdit, InputType.TYPE_CLASS_TEXT);

				com.elmelia.utils.AppUtils.setSecondFlag(tokenEdit, false);

				AuthTokenController.this.token = null;
				AuthTokenController.this.tokenReady.setValue(false);
			}

		});

		// load runs before the signedIn observer is registered, so the initial help visibility
		// comes from load itself.
		load(token);

		signedIn.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// While signed in, help is shown only when no token is held; while signed out it
				// is always hidden.
				if (signedIn.getValue()) {
					if (AppUtils.isEmptyString(AuthTokenController.this.token)) {
						AppUtils.showViews(helpView);
					} else {
						AppUtils.setGone(helpView);
					}
				} else {
					AppUtils.setGone(helpView);
				}
			}

		});
		aboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.startWithTitle(activity, Strings.getHelpTitle(), R.raw.help_about_auth_token);
			}

		});

		this.tokenReady.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// The value read is tokenReady: true clears the field's first flag and false sets
				// it.
				boolean isError = tokenReady.getValue();
				if (isError) {
					com.elmelia.utils.AppUtils.setFirstFlag(tokenEdit, false);
				} else {
					com.elmelia.utils.AppUtils.setFirstFlag(tokenEdit, true);
				}
			}
		});
	}

	/**
	 * Must run on the UI thread, since it touches views; the worker path reaches it through
	 * postToActivity. TYPE_NULL stops keyboard editing of the chip until it is deleted.
	 */
	protected void onTokenReceived(String token) {
		this.token = token;

		tokenReady.setValue(true);

		ImageSpan span = com.elmelia.utils.AppUtils.createTextImageSpan("Authentication Token", DpUtils.dpToPx(8), iconSize, R.drawable.chip_delete);

		SpannableStringBuilder b = new SpannableStringBuilder();
		SpanUtils.replacePlaceholder(b, "{token}", span);

		com.elmelia.utils.AppUtils.setSecondFlag(tokenEdit, true);
		AppUtils.setTextIfChanged(tokenEdit, b);
		AppUtils.setInputTypeSafe(tokenEdit, InputType.TYPE_NULL);
		AppUtils.setGone(helpView);
	}

	/**
	 * Cancels the AccountManager request with interruption allowed; does nothing if no request was
	 * ever started.
	 */
	public void cancel() {
		if (tokenFuture != null) {
			tokenFuture.cancel(true);
		}
	}

	/**
	 * A non-empty token is applied as if just received. A null or empty one leaves the current
	 * token untouched and only sets help visibility from signedIn.
	 */
	public void load(String token) {
		boolean canRestore = AppUtils.isNotEmptyString(token);

		if (canRestore) {
			onTokenReceived(token);
		} else {
			if (signedIn.getValue()) {
				AppUtils.showViews(helpView);
			} else {
				AppUtils.setGone(helpView);
			}
		}
	}

	public String getToken() {
		return token;
	}

	/**
	 * Runs on the worker thread, so the token lookup stays off the UI thread. On success,
	 * onTokenReceived is posted to the activity. On any exception the error is tracked and an
	 * empty runnable is posted, leaving the field as it was.
	 */
	private void onFutureDone(AccountManagerFuture<Bundle> future) {
		try {
			final String token = PasswordUtils.getTokenFromFuture(future);

			postToActivity(new Runnable() {

				@Override
				public void run() {
					onTokenReceived(token);
				}
			});

		} catch (Exception e) {
			Track.it(e);

			postToActivity(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Triggered from the status link. It shows the authorizing text, asks the AccountManager for a
	 * token for the account of getEmail(), and waits for the result on a worker thread.
	 */
	private void startAuthTokenRequest() {
		String authorizing = Strings.getAuthorizingText();

		statusText.setText(authorizing);

		AccountManager accountManager = PasswordUtils.getAccountManager();

		final AccountManagerFuture<Bundle> future = tokenFuture = PasswordUtils.getAuthToken(accountManager, PasswordUtils.getAccount(getEmail()), activity);

		runInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					onFutureDone(future);
				} finally {
					postToActivity(new Runnable() {

						@Override
						public void run() {
							bindStatusClick();
						}
					});
				}
			}

		});
	}

	private void bindStatusClick() {
		Runnable onClick = new Runnable() {

			@Override
			public void run() {
				startAuthTokenRequest();
			}

		};
		com.elmelia.utils.AppUtils.setupAuthTokenLink(statusText, onClick);
	}

	/**
	 * Email of the account whose token is requested, supplied by the subclass.
	 */
	protected abstract String getEmail();

	private void runInBackground(Runnable r) {
		ThreadUtils.startThreadFor(AuthTokenController.class, r);
	}

	/**
	 * Worker-thread code uses this to run view updates through the activity.
	 */
	private void postToActivity(Runnable r) {
		activity.post(r);
	}

}
