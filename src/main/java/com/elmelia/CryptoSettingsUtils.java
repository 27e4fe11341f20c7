/*
 * Builds the crypto-settings screens for one CryptoSettingsRow: a vertical column of three
 * buttons, each opening a dialog of radio buttons that pick the content-encryption, key-encryption
 * or signing algorithm. Each radio button carries its CryptoAlgorithm as its view tag.
 * bindSelection checks the button whose tag matches the row's current value and, on click, writes
 * that tag straight into the matching row field through a ValueSetter. Edits therefore land on the
 * caller's row object as soon as they are clicked, and the dialogs have no confirm or cancel step.
 * The key-encryption and signing dialogs put their choices on tabs of a TabHost, whose content a
 * factory builds on demand by switching on the tab tag. getContactNames is separate from the
 * dialogs: it gathers address strings from two contact sources.
 */
package com.elmelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import callbacks3.ValueSetter;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.exchange.contacts.ContactStore;
import com.elmelia.utils.AppUtils;

import java.util.List;

import my.android.support.v7.internal.widget.TintRadioButton;
import app.reflect.ViewBuilder;

public class CryptoSettingsUtils extends Activity {
	/**
	 * These strings serve both as the TabSpec tags and as the keys the content factories compare
	 * against, so the two uses must stay identical or the factory reaches UnexpectedException.
	 */
	private static final String DH_TAB = "dhTab";
	private static final String DSA_TAB = "dsaTab";
	private static final String RSA_TAB = "rsaTab";

	/**
	 * Adds one TintRadioButton to the group in vb, showing title and tagged with algorithm;
	 * bindSelection later reads that tag back, so every child of a group passed to bindSelection
	 * must come from here.
	 */
	private static void addRadioButton(ViewBuilder vb, CryptoAlgorithm algorithm, String title) {
		Context context = vb.getContext();
		ViewBuilder.addChildView(vb, new TintRadioButton(context)).setTextValue(title).setTag(algorithm);
	}

	/**
	 * Appends to list the value ContactMapper.contactAddress gives for each contact.
	 */
	private static void addAddresses(List<String> list, List<ContactInfo> contacts) {
		list.addAll(AndroidUtils.mapAll(contacts, ContactMapper.contactAddress));
	}

	/**
	 * Walks every direct child of parent and casts its tag to CryptoAlgorithm, so a child with any
	 * other non-null tag throws ClassCastException. If selected is null or matches no tag, no
	 * button starts checked.
	 */
	private static void bindSelection(ViewBuilder parent, CryptoAlgorithm selected, final ValueSetter<CryptoAlgorithm> callback) {
		int count = parent.getChildCount2();
		for (int i = 0; i < count; ++i) {
			ViewBuilder vr = parent.getChildAt2(i);
			final CryptoAlgorithm tag = (CryptoAlgorithm) vr.getTag();
			// Only the initial check is set here; switching between buttons afterwards is left to
			// the RadioGroup.
			if (tag == selected) {
				vr.setChecked2(true);
			}

			// A click listener is used rather than a check-change listener, so the setChecked2
			// call above does not write to the row; only user clicks do.
			vr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.set(tag);
				}
			});
		}
	}

	/**
	 * Returns the dialog it has already shown, so a caller can dismiss it.
	 */
	public static AlertDialog showContentEncryptionDialog(Context context, CryptoSettingsRow row) {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		d.setTitle("Content encryption");

		View view = createContentEncryptionView(context, row);
		d.setView(view);

		return d.show();
	}

	/**
	 * The cast on return holds because vb wraps the RadioGroup created on the first line.
	 */
	private static RadioGroup createContentEncryptionView(final Context context, final CryptoSettingsRow row) {
		ViewBuilder vb = ViewBuilder.wrap(new RadioGroup(context)).setPadding(AppUtils.ENABLED_FLAG);

		addRadioButton(vb, CryptoAlgorithm.AES_256, "AES-256   (v3.2 SHOULD+)");
		addRadioButton(vb, CryptoAlgorithm.AES_192, "AES-192   (v3.2 SHOULD+)");
		addRadioButton(vb, CryptoAlgorithm.AES_128, "AES-128   (v3.2 MUST)");
		addRadioButton(vb, CryptoAlgorithm.TripleDES, "TripleDES (v3.2 SHOULD-)");

		// Example: if row.content_encryption is AES_128, the third button starts checked, and
		// clicking TripleDES sets that field to TripleDES at once.
		bindSelection(vb, row.content_encryption, new ValueSetter<CryptoAlgorithm>() {
			@Override
			public void set(CryptoAlgorithm v) {
				row.content_encryption = v;
			}
		});

		return (RadioGroup) vb.getView();
	}

	/**
	 * Each tab edits its own row field, so the row holds one RSA choice and one Diffie-Hellman
	 * choice at the same time.
	 */
	private static View createKeyEncryptionView(final Context context, final CryptoSettingsRow row) {
		TabHost host = createTabHost(context);

		// Both tabs share this factory, which builds a fresh RadioGroup for whichever tag it is
		// asked for.
		TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				if (AndroidUtils.equal(RSA_TAB, tag)) {
					ViewBuilder vb = ViewBuilder.wrap(new RadioGroup(context));
					addRadioButton(vb, CryptoAlgorithm.RSAES_PKCS1_v1_5, "RSA Encryption (v3.2 MUST)");
					addRadioButton(vb, CryptoAlgorithm.RSAES_OAEP, "RSAES-OAEP     (v3.2 SHOULD+)");

					bindSelection(vb, row.key_encryption_RSA, new ValueSetter<CryptoAlgorithm>() {
						@Override
						public void set(CryptoAlgorithm v) {
							row.key_encryption_RSA = v;
						}
					});

					return vb.getView();
				}

				if (AndroidUtils.equal(DH_TAB, tag)) {
					ViewBuilder vb = ViewBuilder.wrap(new RadioGroup(context));
					addRadioButton(vb, CryptoAlgorithm.Diffie_Hellman, "Diffie-Hellman (v3.2 SHOULD-)");

					bindSelection(vb, row.key_encryption_DiffieHellman, new ValueSetter<CryptoAlgorithm>() {
						@Override
						public void set(CryptoAlgorithm v) {
							row.key_encryption_DiffieHellman = v;
						}
					});

					return vb.getView();
				}

				// Reached for any tag other than the two registered below.
				throw new UnexpectedException(tag);
			}
		};

		{
			// The RSA tab is added first, and TabHost makes the first added tab the current one,
			// so RSA is shown when the dialog opens.
			TabHost.TabSpec spec = host.newTabSpec(RSA_TAB);
			spec.setIndicator("RSA");
			spec.setContent(factory);

			host.addTab(spec);
		}

		{
			TabHost.TabSpec spec = host.newTabSpec(DH_TAB);
			spec.setIndicator("Diffie-Hellman");
			spec.setContent(factory);

			host.addTab(spec);
		}

		return host;
	}

	/**
	 * A new dialog is built on every click, so each opening reads the row's fields as they are at
	 * that moment.
	 */
	public static View createSettingsView(final Context context, final CryptoSettingsRow row) {
		ViewBuilder vc = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL).setPadding(AppUtils.ENABLED_FLAG);

		{
			String s = Strings.keepString("Content encryption");
			ViewBuilder.addChildView(vc, new Button(context)).wrapContentDefault().setTextValue(s).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showContentEncryptionDialog(context, row);
				}
			});
		}
		{
			String s = Strings.keepString("Key encryption");
			ViewBuilder.addChildView(vc, new Button(context)).wrapContentDefault().setTextValue(s).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike showContentEncryptionDialog, this handler keeps no reference to the
					// dialog it shows.
					AlertDialog.Builder d = new AlertDialog.Builder(context);
					d.setTitle("Key encryption");

					View view = createKeyEncryptionView(context, row);
					d.setView(view);

					d.show();
				}
			});
		}
		{
			String s = Strings.keepString("Signing");
			ViewBuilder.addChildView(vc, new Button(context)).wrapContentDefault().setTextValue(s).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder d = new AlertDialog.Builder(context);
					d.setTitle("Signing");

					View view = createSigningView(context, row);
					d.setView(view);

					d.show();
				}
			});
		}

		return vc.getView();
	}

	/**
	 * Same tab pattern as key encryption, but each tab's RadioGroup sits inside a vertical
	 * LinearLayout at full width.
	 */
	private static TabHost createSigningView(final Context context, final CryptoSettingsRow row) {
		TabHost host = createTabHost(context);

		TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				if (AndroidUtils.equal(RSA_TAB, tag)) {
					ViewBuilder vc1 = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL);

					{
						ViewBuilder vb = ViewBuilder.addChildView(vc1, new RadioGroup(context)).fillWidthWrapHeightDefault();

						addRadioButton(vb, CryptoAlgorithm.RSA_PSS_with_SHA256, "RSA PSS with SHA-256 (v3.2 SHOULD+)");
						addRadioButton(vb, CryptoAlgorithm.RSA_with_SHA256, "RSA with SHA-256     (v3.2 MUST)");
						addRadioButton(vb, CryptoAlgorithm.RSA_with_SHA1, "RSA with SHA-1       (v3.2 SHOULD-)");
						addRadioButton(vb, CryptoAlgorithm.RSA_with_MD5, "RSA with MD5         (v3.2 SHOULD-)");

						bindSelection(vb, row.signing_RSA, new ValueSetter<CryptoAlgorithm>() {
							@Override
							public void set(CryptoAlgorithm v) {
								row.signing_RSA = v;
							}
						});
					}

					return vc1.getView();
				}

				if (AndroidUtils.equal(DSA_TAB, tag)) {
					ViewBuilder vc1 = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL);

					{
						ViewBuilder vb = ViewBuilder.addChildView(vc1, new RadioGroup(context)).fillWidthWrapHeightDefault();

						addRadioButton(vb, CryptoAlgorithm.DSA_with_SHA256, "DSA with SHA-256 (v3.2 SHOULD+)");
						addRadioButton(vb, CryptoAlgorithm.DSA_with_SHA1, "DSA with SHA-1 (v3.2 SHOULD-)");

						bindSelection(vb, row.signing_DSA, new ValueSetter<CryptoAlgorithm>() {
							@Override
							public void set(CryptoAlgorithm v) {
								row.signing_DSA = v;
							}
						});
					}

					return vc1.getView();
				}

				throw new UnexpectedException(tag);
			}
		};

		{
			TabHost.TabSpec spec = host.newTabSpec(RSA_TAB);
			spec.setIndicator("RSA");
			spec.setContent(factory);

			host.addTab(spec);
		}

		{
			TabHost.TabSpec spec = host.newTabSpec(DSA_TAB);
			spec.setIndicator("DSA");
			spec.setContent(factory);

			host.addTab(spec);
		}

		return host;
	}

	/**
	 * Builds a TabHost in code with the three framework ids that TabHost.setup looks up: tabhost
	 * on the host, tabs on the TabWidget and tabcontent on the FrameLayout.
	 */
	private static TabHost createTabHost(Context context) {
		TabHost h = (TabHost) ViewBuilder.wrap(new TabHost(context, null)).setId(android.R.id.tabhost).setPadding(AppUtils.ENABLED_FLAG).getView();

		ViewBuilder vb = ViewBuilder.addView2(h, new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL).fillWidthWrapHeightDefault();
		ViewBuilder.addChildView(vb, new TabWidget(context)).setWidth(-1).setHeightPx(-2).setId(android.R.id.tabs).getView();
		ViewBuilder.addChildView(vb, new FrameLayout(context)).setWidth(-1).setHeightPx(-2).setId(android.R.id.tabcontent).getView();

		// This has to run after those children are added, because it finds them by id. It also has
		// to run before any addTab call, which the callers make only after this method returns.
		h.setup();
		return h;
	}

	/**
	 * Returns a new list with the addresses of the cached contacts first and then those from the
	 * contact store; an address present in both sources appears twice.
	 */
	public static List<String> getContactNames() {
		ContactsCache contactsCache = DependencyLocator.getInstance3(ContactsCache.class);
		ContactStore contactStore = DependencyLocator.getInstance3(ContactStore.class);

		List<String> names = AndroidUtils.newArrayList();

		addAddresses(names, contactsCache.getContacts());
		addAddresses(names, contactStore.getAllEmailAddresses());

		return names;
	}
}
