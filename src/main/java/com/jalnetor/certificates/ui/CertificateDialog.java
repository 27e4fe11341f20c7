/*
 * Shows one certificate's details as a two-column table. CryptoUtils.describeCertificate produces
 * the entries, and a ParamVisitor turns each one into a row. A flag gives a name-only row, a
 * parameter gives name and value, and an empty entry gives a blank spacer row. The static show
 * opens the chain dialog instead, with no port and no error, so its buttons stay hidden.
 */
package com.jalnetor.certificates.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.params.ParamVisitor;

import com.jalnetor.certificates.utils.CryptoUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateDialog extends Dialog {

	private X509Certificate certificate;
	private ReportViews reportViews = new ReportViews();

	private static class ReportViews {
		public TableLayout layout;
	}

	public CertificateDialog(Context context, X509Certificate certificate) {
		super(context);
		this.certificate = certificate;
	}

	/**
	 * Shows the chain that host presented, each certificate opening in this dialog.
	 */
	public static void show(Context context, String host, List<X509Certificate> chain) {
		new CertificateChainDialog(context, host, null, chain, null).show();
	}

	private void initViews() {
		reportViews.layout = (TableLayout) findViewById(R.id.table_layout);
	}

	/**
	 * On an encoding error the exception is logged and the dialog still opens, holding any rows
	 * already added.
	 */
	private void showCertificateDetails(X509Certificate certificate) {
		try {
			CryptoUtils.describeCertificate(certificate).accept(new ParamVisitor() {
				@Override
				public void visitFlag(String title) {
					// Flag names are turned into a spannable through SpanUtils; parameter names
					// stay plain strings.
					SpannableString name = SpanUtils.toSpannable(AndroidUtils.format("%s:", title));
					addRow(createRow(name, null));
				}

				@Override
				public void visitParam(String title, String value) {
					String name = AndroidUtils.format("%s:", title);
					addRow(createRow(name, value));
				}

				@Override
				public void visitEmpty() {
					addRow(createRow(null, null));
				}
			});
		} catch (CertificateEncodingException e) {
			Track.it(e);
		}
	}

	protected void addRow(TableRow row) {
		reportViews.layout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}

	protected TableRow createRow(CharSequence v0, CharSequence v1) {
		// Inflated without a parent; addRow attaches the row full width with wrapped height.
		TableRow result = (TableRow) View.inflate(getContext(), R.layout.certificates_dialog_report_line, null);

		TextView nameView = (TextView) AndroidUtils.findViewByIdView(result, R.id.v0);
		TextView valueView = (TextView) AndroidUtils.findViewByIdView(result, R.id.v1);

		CharSequence nameText = v0;
		// A missing name shows as an empty cell.
		if (nameText == null) {
			nameText = "";
		}

		CharSequence valueText = v1;
		if (valueText == null) {
			valueText = null;
		}

		nameView.setText(nameText);
		valueView.setText(valueText);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initViews, which looks up the table inside it.
		setContentView(R.layout.certificate_dialog);
		setTitle("Certificate");
		initViews();
		showCertificateDetails(certificate);
	}
}
