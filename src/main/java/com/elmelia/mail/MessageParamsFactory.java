/*
 * Builds MessageParams from a MessageDraft. It sets the sender with a display name from account
 * preferences, clones the attachments, fills the bodies through readFrom and gives inline
 * attachments fresh cid values. It also adds auto Cc and Bcc, expands groups and contacts into
 * addresses, and derives the threading headers and crypto settings. The group store and contact
 * lookup are fetched once in the constructor and used only by expandRecipients.
 */
package com.elmelia.mail;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.google.inject.ConfigurationException;
import com.elmelia.BodyMode;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.FieldGetters;
import com.elmelia.activity.addressbook.GroupMember;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactLookup;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

public class MessageParamsFactory {

	private GroupStore groupStore;
	private ContactLookup contactLookup;

	/**
	 * If the dependencies are not configured, the missing fields stay null and expandRecipients
	 * returns the entries unexpanded.
	 */
	public MessageParamsFactory() {
		try {
			groupStore = AppUtils.getAddressBookService();
			contactLookup = DependencyLocator.getInstance(ContactLookup.class);
		} catch (ConfigurationException e) {
			Track.it(e);
		}
	}

	/**
	 * Skips null, empty and whitespace-only entries, such as a group member without an email.
	 */
	private void addIfNotBlank(List<String> addresses, String address) {
		if (AndroidUtils.isEmptyString(address)) {
			return;
		}

		if (AndroidUtils.isEmptyString(address.trim())) {
			return;
		}

		addresses.add(address);
	}

	private String getFromAddress(MessageDraft message) {
		// message.from must have at least one entry. If the display name cannot be encoded, the
		// bare address is returned.
		String from = message.from[0];
		AccountPreferences preferences = AccountPreferences.forEmail(from);

		try {
			return new InternetAddress(from, preferences.emailPersonal).toString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
			return from;
		}
	}

	private static boolean hasMixedEncryptionPrefs(List<CryptoIdentity> encryptRecipients) {
		List<String> recipientEmails = AndroidUtils.mapAll(encryptRecipients, FieldGetters.identityEmail2);
		return AppUtils.hasMixedEncryption(recipientEmails);
	}

	/**
	 * Example: with originalMessageId "<b@x>" and originalReferences "<a@x>", In-Reply-To becomes
	 * "<b@x>" and References becomes "<a@x> <b@x>". originalReferences, when present, replaces
	 * message.references.
	 */
	private void setThreadingHeaders(MessageParams params, MessageDraft message) {
		String headerInReplyTo = message.originalMessageId;
		String headerReferences = message.references;
		String messageParentReferences = message.originalReferences;

		String references = headerReferences;

		if (headerInReplyTo != null) {
			// replying directly to the perspective message
			params.inReplyTo = headerInReplyTo;
		}

		if (messageParentReferences != null) {
			// attaching threads deeper than the perspective message
			references = messageParentReferences;
		}

		// when we are replying to the most recent message we take its
		// 'References' header,
		// append its 'Message-Id' header and use it
		if (headerInReplyTo != null) {
			if (references != null) {
				// The old value is unfolded before the append, so its folding line breaks do not
				// end up in the middle of the new list.
				references = MimeUtility.unfold(references) + " " + headerInReplyTo;
			} else {
				references = headerInReplyTo;
			}
		}
		if (references != null) {
			// 12 counts the characters already used on the line, the length of "References: ".
			references = MimeUtility.fold(12, references);
			params.references = references;
		}

		Track.me("MessageIds", "MessageBuilderUtils.setThreadingHeaders {\n  inReplyTo = %s,\n  references = %s }", params.inReplyTo, params.references);
	}

	/**
	 * Each entry is tried as an app group, then as a contact, then kept as an address. Brackets
	 * are removed only for the lookup, e.g. "<team>" is looked up as "team". Returns null for
	 * empty input, and the entries unexpanded when either service is missing.
	 */
	public String[] expandRecipients(String[] to) {
		if (AndroidUtils.isEmptyArray(to)) {
			return null;
		}

		if (groupStore == null || contactLookup == null) {
			return to;
		}

		List<String> r = AndroidUtils.newArrayList();
		for (String name : to) {
			Track.me("Contacts", "Lookup %s", name);
			String lookupName = name;
			// Only a leading "<" triggers stripping, so "Ann <ann@x>" is looked up unchanged.
			if (name.startsWith("<")) {
				lookupName = name.replace("<", "").replace(">", "");
			}

			Group elmeliaGroup = groupStore.getByName(lookupName);
			if (elmeliaGroup != null) {
				Track.me("Contacts", "Found among elmelia groups.");
				// A group is replaced by its members' addresses, and continue stops the contact
				// lookup for that entry.
				for (GroupMember a : elmeliaGroup.addresses) {
					Track.me("Contacts", " email: %s", a.email);
					addIfNotBlank(r, a.email);
				}
				continue;
			}

			ContactInfo contact = contactLookup.findContact(lookupName);
			if (contact != null) {
				Track.me("Contacts", "Found among android groups.");
				for (ContactInfo member : contact.members) {
					Track.me("Contacts", " email: %s", member.address);
					addIfNotBlank(r, member.address);
				}
				continue;
			}

			Track.me("Contacts", "This is Email address");
			addIfNotBlank(r, name);
		}
		return ArrayUtils2.toArray(r);
	}

	public MessageParams createParams(MessageDraft message) {
		MessageParams params = new MessageParams();
		params.from = getFromAddress(message);
		params.to = message.to;
		params.cc = message.cc;
		params.bcc = message.bcc;
		params.replyTo = message.replyTo;

		params.subject = message.subject;
		params.sentDate = message.sentDate;
		params.priority = message.priority;

		for (Attachment2 a : message.attachments) {
			// Clones are used because MessageBuilder rewrites attachments (URI, name, type and
			// content id) in PGP inline mode, and the draft must not change.
			params.attachments.add((Attachment2) a.clone());
		}

		params.readFrom(message);

		// This must run after readFrom, because it edits the HTML made there. For each inline
		// attachment, a new id u turns its old source reference in the HTML into "cid:u" and its
		// contentId into "<u>".
		if (AppUtils.hasData(params)) {
			for (Attachment2 attachment2 : params.attachments) {
				if (attachment2.contentId == null) {
					continue;
				}

				String oldPart = attachment2.getSrc();

				String partId = AppUtils.newUuid();
				String newPart = String.format("cid:%s", partId);

				if (oldPart != null) {
					params.htmlPart.first = AppUtils.formatKey(params.htmlPart.first, oldPart, newPart);
				}

				attachment2.contentId = String.format("<%s>", partId);
			}
		}

		{
			AccountPreferences accountPreferences = AccountPreferences.forEmail(message.from[0]);
			// Auto Cc and Bcc are appended before expansion, so they may name groups or contacts
			// as well.
			params.cc = MessageAddressUtils.concatNonNull(params.cc, accountPreferences.autoCc);
			params.bcc = MessageAddressUtils.concatNonNull(params.bcc, accountPreferences.autoBcc);

			params.to = expandRecipients(params.to);
			params.cc = expandRecipients(params.cc);
			params.bcc = expandRecipients(params.bcc);
		}

		params.autoSubmitted = message.autoSubmitted;

		// reportType is stored as signatureAlgorithm, which build uses to pick a report multipart.
		params.signatureAlgorithm = message.reportType;

		setThreadingHeaders(params, message);

		params.signers = AppUtils.parseCryptoIdentities(message.signers);
		params.encryptRecipients = AppUtils.parseCryptoIdentities(message.encryptRecipients);
		params.cryptoMode = message.cryptoMode;

		boolean encryptRecipients = AndroidUtils.isNotEmptyList(params.encryptRecipients);

		if (params.cryptoMode == EncryptionMode.SMIME) {
			if (encryptRecipients) {
				// The draft's bodyMode gives the content cipher unless it is None. In that case
				// all recipients must share one preference, or a RuntimeException is thrown, and
				// the first recipient's setting is used.
				CryptoAlgorithm contentEncryption = message.bodyMode == BodyMode.None ? null : CryptoAlgorithm.valueOf(message.bodyMode.name());
				if (contentEncryption == null) {
					if (hasMixedEncryptionPrefs(params.encryptRecipients)) {
						throw new RuntimeException("Recipients have different content encryption preferences.");
					}
					CryptoIdentity ce = AndroidUtils.firstOrNull(params.encryptRecipients);
					CryptoSettingsRow utss = AppUtils.getCryptoSettings(ce.email);
					contentEncryption = utss.content_encryption;
				}
				String contentEncryptionOid = AppUtils.getAlgorithmOid(contentEncryption);
				params.contentEncryptionAlgorithm = contentEncryptionOid;
			}

			// In S/MIME mode each signer gets its RSA signing OID in algorithm and its DSA signing
			// OID in comment.
			for (CryptoIdentity identity : params.signers) {
				CryptoSettingsRow cryptoSettings = AppUtils.getCryptoSettings(identity.email);
				identity.algorithm = AppUtils.getAlgorithmOid(cryptoSettings.signing_RSA);
				identity.comment = AppUtils.getAlgorithmOid(cryptoSettings.signing_DSA);
			}
		}

		return params;
	}
}
