/*
 * Shows an account's connection status as a horizontal bar appended to a host LinearLayout. The
 * constructor builds a message view and a connect-now link, subscribes to AccountEventListener,
 * and renders once. Each matching event posts update to the UI thread, which reads a cloned
 * snapshot from the shared ConnectionState. update hides everything first, then chooses the text
 * by mode and, when Disconnected, by error type. Error texts link to dialogs, and the connect link
 * starts a connect task through ServiceFacade.
 */
package com.elmelia.connectionstatus;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.TimeUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.activity.ErrorReportDialog;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.service.AccountEventListener;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;
import app.reflect.ViewBuilder;

import java.net.SocketTimeoutException;

import javax.mail.AuthenticationFailedException;

public class ConnectionStatusBar {

	private ActivityHost uiThread;
	private Activity activity;
	private String account;
	private View container;
	private TextView messageView;
	private TextView reconnectLink;
	private EventBus2 listeners = new EventBus2();
	private IntPairEvent settings;
	private ConnectionState state;
	private ServiceFacade connectionDiagnostics;

	/**
	 * The message takes the remaining width and the connect link sits beside it; both get ids so
	 * they can be found again after build.
	 */
	private void buildView(ActivityHost activity, LayoutInflater inflater, int container) {
		Context context = activity.getContext();
		ViewBuilder root = ViewBuilder.of(new LinearLayout(context))
				.orientation(LinearLayout.HORIZONTAL)
				.backgroundColor(0xFFFCEAB0);

		ViewBuilder message = ViewBuilder.child(root, new TextView(context));
		message.id(R.id.text);
		message.width(LayoutParams.WRAP_CONTENT);
		message.height(LayoutParams.MATCH_PARENT);
		message.textColor(0xFF000000);
		message.weight(1);
		message.paddingLeft(DpUtils.dp(12));
		message.paddingRight(DpUtils.dp(12));
		message.paddingTop(DpUtils.dp(6));
		message.paddingBottom(DpUtils.dp(0));

		ViewBuilder reconnect = ViewBuilder.child(root, new TextView(context));
		reconnect.id(com.jalnetor.commonslibrary.R.id.connect);
		reconnect.text(Strings.connectNow());
		reconnect.width(LayoutParams.WRAP_CONTENT);
		reconnect.height(LayoutParams.MATCH_PARENT);
		reconnect.weight(1);
		reconnect.textSize(15);
		reconnect.paddingLeft(DpUtils.dp(12));
		reconnect.paddingRight(DpUtils.dp(12));
		reconnect.paddingTop(DpUtils.dp(16));
		reconnect.paddingBottom(DpUtils.dp(20));
		reconnect.clickable(true);

		this.container = root.build();

		// The view at the container id is cast, so it must be a LinearLayout; the bar is appended
		// at full width with wrapped height.
		LinearLayout containerHost = (LinearLayout) activity
				.findView(container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerHost.addView(this.container, lp);
		containerHost.invalidate();

		messageView = (TextView) this.container.findViewById(R.id.text);
		reconnectLink = (TextView) this.container.findViewById(com.jalnetor.commonslibrary.R.id.connect);

		// Without LinkMovementMethod, the ClickSpans placed in messageView would not receive taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		AppUtils.setClickableLinks(reconnectLink, new Runnable() {
			@Override
			public void run() {
				onReconnectClicked();
			}
		});
	}

	private void subscribeEvents() {
		// Events may arrive from any thread; the handler drops other accounts, comparing
		// case-insensitively, and then hops to the UI thread.
		this.settings.subscribe(this.listeners, new AccountEventListener() {
			@Override
			public void onAccountEvent(String account) {
				if (!matchesAccount(ConnectionStatusBar.this, account)) {
					return;
				}
				onStateChanged();
			}
		});
	}

	private boolean matchesAccount(ConnectionStatusBar connectionStatusBar, String account) {
		return connectionStatusBar.isForAccount(account);
	}

	private ConnectionInfo getSnapshot() {
		return state.getSnapshot();
	}

	public ConnectionStatusBar(String account, Activity activity, ActivityHost uiThread, int container) {
		this.account = account;
		this.activity = activity;

		this.uiThread = uiThread;
		this.settings = DependencyLocator.getInstance3(IntPairEvent.class);

		// Because the state is shared through the registry, the bar reflects changes made anywhere
		// for the same account.
		state = ConnectionState.forAccount(this.account);
		connectionDiagnostics = new ServiceFacade(account);

		// Views must exist before subscribing and calling update, because update touches
		// messageView, reconnectLink and container.
		buildView(uiThread, activity.getLayoutInflater(), container);
		subscribeEvents();
		update();
	}

	protected void onReconnectClicked() {
		Track.me("Diagnostic", "On connect now. %s", account);
		// The task runs asynchronously; its outcome reaches the bar only through later state
		// events.
		connectionDiagnostics.executeAsync(TaskFactory2.createConnectTask());
	}

	private boolean isSilentError(Exception error) {
		return false;
	}

	/**
	 * The click shows the error captured in this snapshot, not whatever error the state holds by
	 * the time of the click.
	 */
	private void showAuthError(final ConnectionInfo info) {
		showActionLink(Strings.authenticationFailed(), new Runnable() {
			@Override
			public void run() {
				showAuthDialog(info.error);
			}
		});
	}

	private void showNetworkError(final ConnectionInfo info) {
		// The error is not passed on; the certificate dialog is built only from the account and
		// its encoded name.
		showActionLink(Strings.certificateError(), new Runnable() {
			@Override
			public void run() {
				showCertificateDialog(info.error);
			}
		});
	}

	private void showTimeoutError(final ConnectionInfo info) {
		ClickSpan detailsSpan = new ClickSpan() {
			@Override
			public void onClick(View widget) {
				logStatus("[onSocketTimeoutException] clicked detailsSpan");
				showDetailsDialog(info.error);
			}
		};

		SpannableStringBuilder sb = new SpannableStringBuilder();
		SpanUtils.append(sb, Strings.connectionTimeout() + ".", detailsSpan);
		// Only the timeout sentence is clickable; the countdown after it, taken from the retrier's
		// current attempt value, is plain text.
		sb.append(String.format(" %s...", TimeUtils.formatDuration(info.attempt)));

		setMessage(sb);
		reconnectLink.setVisibility(View.VISIBLE);
	}

	protected void showDetailsDialog(Exception error) {
		new ErrorReportDialog(activity, account, Strings.connectionTimeout() + ":", error).show();
	}

	protected void showAuthDialog(Exception error) {
		new ErrorReportDialog(activity, account, Strings.authenticationError() + ":", error).show();
	}

	protected void showCertificateDialog(Exception error) {
		String accountName = MailUtils.encodeText(account);
		CertificateDialogs.show2(activity, account, accountName);
	}

	private void showActionLink(String text, final Runnable action) {
		ClickSpan linkSpan = new ClickSpan() {
			@Override
			public void onClick(View widget) {
				action.run();
			}
		};

		// This replaces the whole message text with a single clickable link.
		AppUtils.setClickableText(messageView, text, linkSpan);
		reconnectLink.setVisibility(View.VISIBLE);
	}

	private void setMessage(CharSequence sequence) {
		messageView.setText(sequence);
		logStatus("[setText] %s", sequence);
	}

	private static final String ELLIPSIS = "...";
	private static final String DOT = ".";
	private static final String COLON = ":";

	protected void onStateChanged() {
		this.uiThread.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

	private boolean isForAccount(String account) {
		return StringUtils.equalsIgnoreCase(account, this.account);
	}

	private static void logStatus(String format, Object... arguments) {
		if (Track.isDisabled("NetworkStatus")) {
			return;
		}

		String message = "[ConnectionStatusBar] " + format;
		Track.me("NetworkStatus", message, arguments);
	}

	private void update() {
		// Both views start hidden on every pass, so a link shown for an earlier mode never
		// lingers.
		reconnectLink.setVisibility(View.GONE);
		container.setVisibility(View.GONE);

		ConnectionInfo info = getSnapshot();
		logStatus("[update] visible = %s, mode = %s, error = %s", info.visible, info.mode, info.error);

		// visible mirrors needsConnection, so the bar is hidden whenever the account does not need
		// to stay connected or is paused.
		if (!info.visible) {
			return;
		}

		container.setVisibility(View.VISIBLE);

		ConnectionMode connectionMode = info.mode;
		// Errors are checked in a fixed order: authentication, then certificate, then a
		// SocketTimeoutException anywhere in the cause chain, and otherwise the generic countdown.
		if (connectionMode == ConnectionMode.Disconnected) {
			if (isSilentError(info.error)) {
			} else if (info.error instanceof AuthenticationFailedException) {
				showAuthError(info);
			} else if (ThrowableUtils.isCertificateError(info.error)) {
				showNetworkError(info);
			} else if (ThrowableUtils.hasThrowable(info.error, SocketTimeoutException.class)) {
				showTimeoutError(info);
			} else {
				String messages = Strings.disconnectedFormat();
				// The format string must take one %s argument, which receives the formatted
				// countdown.
				String message = String.format(messages, TimeUtils.formatDuration(info.attempt));
				setMessage(message);
				reconnectLink.setVisibility(View.VISIBLE);
			}
		} else if (connectionMode == ConnectionMode.Connecting) {
			setMessage(Strings.connecting() + ELLIPSIS);
		} else if (connectionMode == ConnectionMode.Connected) {
			setMessage(Strings.connected() + DOT);
		} else if (connectionMode == ConnectionMode.NoNetwork) {
			setMessage(Strings.noNetwork() + DOT);
			reconnectLink.setVisibility(View.VISIBLE);
		} else {
			// Each current ConnectionMode has its own branch, so only a newly added constant
			// reaches this throw.
			throw new RuntimeException("Unexpected " + info.mode);
		}
	}
}
