package com.elmelia.bars.viewer.items;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.elmelia.ComposeMessageData;
import com.elmelia.Strings;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.crypto.SignerRow;
import com.elmelia.crypto.SignerSignature;
import com.elmelia.crypto.VerifyListener;
import com.elmelia.library.R;
import com.elmelia.message.view.bars.BaseBar;
import com.elmelia.models.Attachment2;
import com.elmelia.pgp.PgpCrypto;
import com.elmelia.pgp.PgpProcessor;
import com.elmelia.security.SignatureCacheEntry;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown for a signed message that is not encrypted: offers to verify its signatures, and once a
 * verdict is stored for the message, shows it instead.
 */
public class EncryptionBar extends BaseBar {
	private final MessageFragment fragment;
	private String uid;

	public EncryptionBar(MessageFragment fragment, int rows, WebView webView) {
		super(fragment, rows, webView);
		this.fragment = fragment;

		if (hostActivity == null) {
			return;
		}

		bindBar(hostActivity, rows);
	}

	/**
	 * A new message hides the offer until show is called for it.
	 */
	public void setUid(String uid) {
		this.uid = uid;
		if (views.bar != null) {
			views.bar.setVisibility(View.GONE);
			invalidateAll();
		}
	}

	public void show() {
		if (views.bar == null)
			return;

		views.items.removeAllViews();
		if (addSigners(fragment, views.items, uid, fragment.getCurrentMessage())) {
			views.text.setText("Signed.");
		} else {
			showOffer();
		}

		views.bar.setVisibility(View.VISIBLE);
		invalidateAll();
	}

	private void showOffer() {
		Runnable verifyRunnable = new Runnable() {
			@Override
			public void run() {
				fragment.getActivityBus2().fire(VerifyListener.class).onVerify();
			}
		};

		SpannableStringBuilder text = new SpannableStringBuilder();
		text.append("Signed. ");
		SpanUtils.appendLink(text, "Click", SpanUtils.clickSpan(verifyRunnable));
		text.append(" to verify.");
		views.text.setText(text);
		views.text.setOnClickListener(null);
		AndroidUtils.enableLinks(views.text);
	}

	/**
	 * Adds a row per signature stored for the message under uid, valid or not, with its signer; a
	 * click on a row opens the signer's certificate details. False when none is stored.
	 */
	static boolean addSigners(final MessageFragment fragment, LinearLayout items, String uid, ComposeMessageData message) {
		List<SignatureCacheEntry> entries = new ArrayList<SignatureCacheEntry>(AppUtils.getSecurityDescriptors(uid));
		for (SignatureCacheEntry entry : entries) {
			SignatureInfo info = entry.signatureInfo;
			// keyId holds the path of the part the signature was read from.
			Attachment2 part = PgpProcessor.findByPath(message.attachments, entry.keyId);
			final SignerRow row = new SignerRow();
			row.signature = SignerSignature.of(info, part != null && PgpCrypto.isSignature(part));
			row.signerIndex = entry.trust;

			View item = View.inflate(items.getContext(), R.layout.dispositions_bar_item, null);
			items.addView(item);
			TextView text = AndroidUtils.findViewByIdView(item, R.id.text);
			// The text opens the certificate path; the disposition rows' info button has no use here.
			AndroidUtils.setGone(AndroidUtils.findViewByIdView(item, R.id.info));
			String verdict = items.getContext().getString(info.isSignatureValid ? Strings.valid : Strings.invalid);
			if (info.isSignerFound) {
				text.setText(verdict + ": " + (info.signerUserId != null ? info.signerUserId : info.signerSubject));
			} else {
				// No key (PGP, which names the signer by key id) or certificate (S/MIME) for the signer.
				text.setText(info.hasSignerKey() ? Strings.keyNotFound : Strings.certificateNotFound);
			}
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.showCertificatePath(row);
				}
			});
		}
		return !entries.isEmpty();
	}
}
