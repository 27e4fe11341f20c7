/*
 * Shows a host's certificate chain, plus the validation error if one is given; tapping a row opens
 * a CertificateDialog for that certificate. With an error, two buttons appear. Accept fires the
 * chain to AcceptCertificatesListener subscribers. Disable, after a warning dialog, turns off
 * certificate checks in Preferences. Subclasses hook both actions through onBeforeAccept and
 * onAfterAccept, which do nothing by default.
 */
package com.jalnetor.certificates.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.certificates.AcceptCertificatesListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

public class CertificateChainDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * These view references stay null until onCreate runs findViews.
	 */
	private ChainViews views = new ChainViews();
	private CertificateChainAdapter adapter;
	private List<X509Certificate> chain;
	private Exception error;
	private String host;
	private String port;

	private static class ChainViews {
		public TextView errorText;
		public Button acceptButton;
		public Button disableButton;
		public ListView chainList;
	}

	public CertificateChainDialog(Context context, String host, String port, List<X509Certificate> chain, Exception error) {
		super(context);
		this.host = host;
		this.port = port;
		// Reversing a copy leaves the caller's list unchanged. The chain's last certificate
		// becomes the unindented top row, and accept passes on this reversed order.
		this.chain = AndroidUtils.copyList(chain);
		Collections.reverse(this.chain);

		this.error = error;
	}

	private void setClickListeners() {
		views.acceptButton.setOnClickListener(this);
		views.disableButton.setOnClickListener(this);
	}

	private void findViews() {
		views.errorText = (TextView) findView(R.id.error);
		views.chainList = (ListView) findView(R.id.list);
		views.acceptButton = (Button) findView(R.id.accept_the_risk);
		views.disableButton = (Button) findView(R.id.disalbe_all);
	}

	private void acceptCertificates() {
		try {
			onBeforeAccept();
			// An exception from a hook or listener stops the sequence, keeps the dialog open and
			// shows the message in an alert. onAfterAccept and dismiss run only if every step
			// succeeds.
			events.fire(AcceptCertificatesListener.class).onAcceptCertificates(host, port, chain);
			onAfterAccept();
			dismiss();
		} catch (Exception e) {
			Track.it(e);
			String message = e.getMessage();
			AlertHelper.show(getContext(), message);
		}
	}

	private void showCertificate(int position) {
		X509Certificate certificate = AndroidUtils.getAt(chain, position);
		CertificateDialog dialog = new CertificateDialog(getContext(), certificate);
		dialog.show();
	}

	private void showDisableCertsWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Disable SSL certificates");

		View view = View.inflate(getContext(), R.layout.disable_certs_warning, null);
		builder.setView(view);
		View disableCertsButton = AndroidUtils.findViewByIdView(view, R.id.disable_certs_button);

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The disable button's listener is attached after show because it needs the AlertDialog to
		// dismiss. It closes both the warning and this dialog; Cancel closes only the warning.
		final AlertDialog warning = builder.show();

		disableCertsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableCertChecks();
				warning.dismiss();
				dismiss();
			}
		});
	}

	protected void onAfterAccept() {
	}

	protected void onBeforeAccept() {
	}

	/**
	 * A failure here shows an alert, but the caller still dismisses the warning and this dialog.
	 */
	protected void disableCertChecks() {
		try {
			onBeforeAccept();
			Preferences p = Preferences.getCopy();
			p.disableCertsCheck = true;
			p.save();
			onAfterAccept();
		} catch (Exception e) {
			Track.it(e);
			String message = e.getMessage();
			AlertHelper.show(getContext(), message);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == views.acceptButton) {
			acceptCertificates();
		} else if (view == views.disableButton) {
			showDisableCertsWarning();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting the window feature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificates_chain_dialog);
		findViews();
		setClickListeners();

		adapter = new CertificateChainAdapter(getContext());
		adapter.setCertificates(chain);
		views.chainList.setOnItemClickListener(this);
		views.chainList.setAdapter(adapter);

		// Both buttons start hidden, so a chain shown without an error is view-only. An error
		// appears as "[SimpleClassName] message".
		views.acceptButton.setVisibility(View.GONE);
		views.disableButton.setVisibility(View.GONE);

		if (error == null) {
			views.errorText.setVisibility(View.GONE);
		} else {
			String message = String.format("[%s] %s", error.getClass().getSimpleName(), error.getMessage());
			views.errorText.setText(message);
			views.acceptButton.setVisibility(View.VISIBLE);
			views.disableButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
		if (view == views.chainList) {
			showCertificate(position);
		}
	}

}
