/*
 * Holds Converter constants, each mapping one object to a single value. Most read a public field
 * of their argument directly; a few derive a string or call a helper. As interface fields they are
 * implicitly static and final, so every user shares one instance per mapping, and the anonymous
 * classes hold no state of their own. Several names do not describe the field actually read, so
 * check the body before choosing one. The four aliases at the end reuse existing instances instead
 * of creating new ones.
 */
package com.elmelia;

import android.accounts.Account;

import com.jalnetor.commons.PairHolder;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.repository.Record;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.poc.AccountTypes;
import com.elmelia.poc.MessageRecord;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.MessageDraft;
import com.elmelia.rules.Rule;
import com.elmelia.utils.AppUtils;
import com.elmelia.unsubscribe.MailingListKey;
import com.jalnetor.fast.prototype.nav.NavData;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.activity.messagecompose.CryptoIdentityChooser;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.activity.messagecompose.SignerChoice;
import com.elmelia.contacts.ContactGroup;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.disposition.Disposition;
import com.elmelia.drafts.DraftPendingDelete;
import com.elmelia.errors.ErrorContext;
import com.elmelia.index.SearchResult;
import com.elmelia.offlinesession.OfflineMoveCommand;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.NamedCount;
import com.elmelia.poc.RecipientInfo;
import com.elmelia.poc.SpamEntry;
import com.elmelia.recent.RecentFolder;
import com.elmelia.rules.RuleContent;
import com.elmelia.spam.SpamBlacklistItem;
import com.elmelia.templates.QuickResponse;
import com.elmelia.view.attachments.AttachmentItem;

import java.io.File;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public interface ContactMapper {

	/**
	 * Absolute path of the file; a relative File is resolved against the current user directory.
	 */
	Converter<File, String> filePath = new Converter<File, String>() {
		@Override
		public String get(File a) {
			return a.getAbsolutePath();
		}
	};

	/**
	 * Last path segment only, e.g. a File for "/sdcard/mail/a.pdf" gives "a.pdf", so files with
	 * the same name in different folders map to the same value.
	 */
	Converter<File, String> fileName = new Converter<File, String>() {
		@Override
		public String get(File a) {
			return a.getName();
		}
	};

	/**
	 * Length in bytes; File.length returns 0 for a missing file as well as an empty one, so 0 does
	 * not prove the file exists.
	 */
	Converter<File, Long> fileSize = new Converter<File, Long>() {
		@Override
		public Long get(File a) {
			return a.length();
		}
	};

	/**
	 * Modification time in epoch milliseconds, or 0 when the file is missing or the time cannot be
	 * read.
	 */
	Converter<File, Long> fileModifiedTime = new Converter<File, Long>() {
		@Override
		public Long get(File a) {
			return a.lastModified();
		}
	};

	/**
	 * Attachment database id as a number; modelIdText gives the same id as text.
	 */
	Converter<Attachment2, Integer> modelNumber = new Converter<Attachment2, Integer>() {
		@Override
		public Integer get(Attachment2 m) {
			return m.databaseId;
		}
	};

	Converter<Attachment2, String> modelTitle = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 m) {
			return m.title;
		}
	};

	/**
	 * String concatenation renders the id as decimal text, e.g. id 42 gives "42".
	 */
	Converter<Attachment2, String> modelIdText = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 m) {
			return "" + m.databaseId;
		}
	};

	Converter<NamedCount, String> pocWordText = new Converter<NamedCount, String>() {
		@Override
		public String get(NamedCount a) {
			return a.name;
		}
	};

	/**
	 * Template text passed through StringUtils.trim, so the result can differ from the raw text
	 * field.
	 */
	Converter<QuickResponse, String> trimmedTemplateBody = new Converter<QuickResponse, String>() {
		@Override
		public String get(QuickResponse a) {
			return StringUtils.trim(a.text);
		}
	};

	/**
	 * Goes through isEnabled() rather than a field, so any logic inside Rule applies; ruleDefault
	 * reads isDefault directly.
	 */
	Converter<Rule, Boolean> ruleEnabled = new Converter<Rule, Boolean>() {
		@Override
		public Boolean get(Rule r) {
			return r.isEnabled();
		}
	};

	Converter<Rule, Boolean> ruleDefault = new Converter<Rule, Boolean>() {
		@Override
		public Boolean get(Rule r) {
			return r.isDefault;
		}
	};

	/**
	 * Answers AttachmentUtils.isEmbedded for the wrapped attachment rather than testing a content
	 * type.
	 */
	Converter<AttachmentItem, Boolean> attachmentIsImage = new Converter<AttachmentItem, Boolean>() {
		@Override
		public Boolean get(AttachmentItem a) {
			return AttachmentUtils.isEmbedded(a.attachment);
		}
	};

	Converter<Attachment2, String> modelQualifier = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 m) {
			return m.qualifier;
		}
	};

	/**
	 * Returns fileName, while modelTitle returns title; the two can differ for the same
	 * attachment.
	 */
	Converter<Attachment2, String> modelItemName = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 m) {
			return m.fileName;
		}
	};

	/**
	 * Thread id as text; threadInfo must be non-null or this throws NullPointerException.
	 */
	Converter<MessageRecord, String> threadCode = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return String.valueOf(a.threadInfo.threadId);
		}
	};

	Converter<Bookmark, String> bookmarkEmail = new Converter<Bookmark, String>() {
		@Override
		public String get(Bookmark a) {
			return a.email;
		}
	};

	Converter<MessageRecord, String> pocIdText = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return "" + a.id;
		}
	};

	/**
	 * Returns contentUri.
	 */
	Converter<Attachment2, String> modelRemark = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 m) {
			return m.contentUri;
		}
	};

	Converter<RecentFolder, String> recentItemValue = new Converter<RecentFolder, String>() {
		@Override
		public String get(RecentFolder a) {
			return a.email;
		}
	};

	Converter<DraftPendingDelete, String> draftItemValue = new Converter<DraftPendingDelete, String>() {
		@Override
		public String get(DraftPendingDelete a) {
			return a.path;
		}
	};

	/**
	 * True only when the error reports itself as a connectivity error.
	 */
	Converter<ErrorContext, Boolean> errorFlagged = new Converter<ErrorContext, Boolean>() {
		@Override
		public Boolean get(ErrorContext a) {
			return a.isConnectivityError();
		}
	};

	Converter<ContactGroup, Long> contactGroupId = new Converter<ContactGroup, Long>() {
		@Override
		public Long get(ContactGroup a) {
			return a.groupId;
		}
	};

	/**
	 * Returns rawContactId, not a timestamp.
	 */
	Converter<ContactInfo, Long> contactLastUsed = new Converter<ContactInfo, Long>() {
		@Override
		public Long get(ContactInfo a) {
			return a.rawContactId;
		}
	};

	/**
	 * Returns contactId, not a creation time.
	 */
	Converter<ContactInfo, Long> contactCreated = new Converter<ContactInfo, Long>() {
		@Override
		public Long get(ContactInfo a) {
			return a.contactId;
		}
	};

	/**
	 * Returns the folder field of the partial message.
	 */
	Converter<PartialMessage, String> partialText = new Converter<PartialMessage, String>() {
		@Override
		public String get(PartialMessage a) {
			return a.folder;
		}
	};

	/**
	 * Returns the blacklisted email address.
	 */
	Converter<SpamBlacklistItem, String> spamCode = new Converter<SpamBlacklistItem, String>() {
		@Override
		public String get(SpamBlacklistItem a) {
			return a.email;
		}
	};

	Converter<SpamEntry, String> spamEntryIdText = new Converter<SpamEntry, String>() {
		@Override
		public String get(SpamEntry a) {
			return "" + a.id;
		}
	};

	/**
	 * toUnicodeString leaves the personal name readable, whereas addressEncoded goes through
	 * MailUtils.getAddressText.
	 */
	Converter<InternetAddress, String> addressUnicode = new Converter<InternetAddress, String>() {
		@Override
		public String get(InternetAddress a) {
			return a.toUnicodeString();
		}
	};

	Converter<InternetAddress, String> addressEncoded = new Converter<InternetAddress, String>() {
		@Override
		public String get(InternetAddress a) {
			// The checked AddressException is rethrown inside a RuntimeException with its cause
			// kept, so a bad address fails at the call site instead of yielding a value.
			try {
				return MailUtils.getAddressText(a);
			} catch (AddressException e) {
				throw new RuntimeException(e);
			}
		}
	};

	Converter<MessageDraft, String> draftKey = new Converter<MessageDraft, String>() {
		@Override
		public String get(MessageDraft a) {
			return a.key;
		}
	};

	Converter<MessageDraft, Integer> modelIntId = new Converter<MessageDraft, Integer>() {
		@Override
		public Integer get(MessageDraft a) {
			return a.id;
		}
	};

	Converter<MessageRecord, String> pocSender = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return a.sender;
		}
	};

	Converter<Disposition, String> dispositionIdText = new Converter<Disposition, String>() {
		@Override
		public String get(Disposition a) {
			return "" + a.id;
		}
	};

	/**
	 * The value returned is the account's password field.
	 */
	Converter<AccountTypes.Account2, String> pocPartCode = new Converter<AccountTypes.Account2, String>() {
		@Override
		public String get(AccountTypes.Account2 a) {
			return a.password;
		}
	};

	/**
	 * Returns the sync record's uid; syncFolder below returns messageId, not a folder.
	 */
	Converter<com.elmelia.sync.MessageRecord, String> syncValue = new Converter<com.elmelia.sync.MessageRecord, String>() {
		@Override
		public String get(com.elmelia.sync.MessageRecord a) {
			return a.uid;
		}
	};

	Converter<RecipientInfo, String> pocNameValue = new Converter<RecipientInfo, String>() {
		@Override
		public String get(RecipientInfo a) {
			return a.address;
		}
	};

	/**
	 * Typed as Object but returns the subject, so callers must cast to use it as text.
	 */
	Converter<MessageRecord, Object> pocPayload = new Converter<MessageRecord, Object>() {
		@Override
		public Object get(MessageRecord a) {
			return a.subject;
		}
	};

	/**
	 * Key comes from PairKey.keyOf, so it matches keys that method builds for the same record
	 * elsewhere.
	 */
	Converter<MessageRecord, String> pocIdentity = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return PairKey.keyOf(a);
		}
	};

	Converter<MessageRecord, String> pocGroup = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return a.remoteUid;
		}
	};

	Converter<MessageRecord, String> pocItemId = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return a.itemId;
		}
	};

	Converter<com.elmelia.sync.MessageRecord, String> syncFolder = new Converter<com.elmelia.sync.MessageRecord, String>() {
		@Override
		public String get(com.elmelia.sync.MessageRecord a) {
			return a.messageId;
		}
	};

	Converter<com.elmelia.sync.MessageRecord, String> syncDbIdText = new Converter<com.elmelia.sync.MessageRecord, String>() {
		@Override
		public String get(com.elmelia.sync.MessageRecord a) {
			return "" + a.dbId;
		}
	};

	/**
	 * Returns bodyLength, a length rather than a count.
	 */
	Converter<Attachment2, Integer> modelBadge = new Converter<Attachment2, Integer>() {
		@Override
		public Integer get(Attachment2 m) {
			return m.bodyLength;
		}
	};

	/**
	 * Returns the attachment's sessionId.
	 */
	Converter<Attachment2, String> offlineSessionId = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 m) {
			return m.sessionId;
		}
	};

	/**
	 * True when parentType equals 1; attachmentIsSecond tests 2, and any other value makes both
	 * false.
	 */
	Converter<AttachmentItem, Boolean> attachmentIsFirst = new Converter<AttachmentItem, Boolean>() {
		@Override
		public Boolean get(AttachmentItem a) {
			return a.parentType == 1;
		}
	};

	Converter<AttachmentItem, Boolean> attachmentIsSecond = new Converter<AttachmentItem, Boolean>() {
		@Override
		public Boolean get(AttachmentItem a) {
			return a.parentType == 2;
		}
	};

	/**
	 * Answers whether TnefExtractor recognizes the attachment as TNEF.
	 */
	Converter<Attachment2, Boolean> modelSigned = new Converter<Attachment2, Boolean>() {
		@Override
		public Boolean get(Attachment2 m) {
			return app.attachments.TnefExtractor.isTnef(m);
		}
	};

	Converter<PairHolder, String> commonsLabel = new Converter<PairHolder, String>() {
		@Override
		public String get(PairHolder a) {
			return a.first;
		}
	};

	/**
	 * Returns its argument unchanged, null included, where a Converter is required but no mapping
	 * is wanted.
	 */
	Converter<Integer, Integer> integerIdentity = new Converter<Integer, Integer>() {
		@Override
		public Integer get(Integer a) {
			return a;
		}
	};

	/**
	 * Signer name passed through AndroidUtils.toLowerCase2, so it can differ from the raw name
	 * composeSigner returns.
	 */
	Converter<SmimeSigner, String> signerKey = new Converter<SmimeSigner, String>() {
		@Override
		public String get(SmimeSigner a) {
			return AndroidUtils.toLowerCase2(a.name);
		}
	};

	/**
	 * Returns keyId, not a display name.
	 */
	Converter<CryptoIdentity, String> identityName = new Converter<CryptoIdentity, String>() {
		@Override
		public String get(CryptoIdentity a) {
			return a.keyId;
		}
	};

	Converter<CryptoIdentity, String> identityEmail = new Converter<CryptoIdentity, String>() {
		@Override
		public String get(CryptoIdentity a) {
			return a.email;
		}
	};

	Converter<SignerChoice, String> composeSigner = new Converter<SignerChoice, String>() {
		@Override
		public String get(SignerChoice a) {
			// The S/MIME signer takes priority: when present, its name is returned and any PGP
			// selection is ignored.
			SmimeSigner smimeSigner = a.smimeSigner;
			if (smimeSigner != null) {
				return smimeSigner.name;
			}

			CryptoIdentityChooser pgpSelection = a.pgpSelection;
			// With neither an S/MIME signer nor a PGP selection there is nothing to name, so the
			// choice is rejected with UnexpectedException.
			if (pgpSelection == null) {
				throw new UnexpectedException();
			}

			// Uses the email of the identity that firstOrNull picks from the chooser's identities;
			// if that yields null, reading email throws NullPointerException.
			return AndroidUtils.firstOrNull(pgpSelection.identities).email;
		}
	};

	/**
	 * Returns email, and composeAddress returns identityId; the names do not describe the fields
	 * read.
	 */
	Converter<IdentityInfo, String> composeDisplayName = new Converter<IdentityInfo, String>() {
		@Override
		public String get(IdentityInfo a) {
			return a.email;
		}
	};

	Converter<IdentityInfo, String> composeAddress = new Converter<IdentityInfo, String>() {
		@Override
		public String get(IdentityInfo a) {
			return a.identityId;
		}
	};

	/**
	 * Uses getEmailAddress() rather than the email field, so it can differ from
	 * composeDisplayName.
	 */
	Converter<IdentityInfo, String> composeComputed = new Converter<IdentityInfo, String>() {
		@Override
		public String get(IdentityInfo a) {
			return a.getEmailAddress();
		}
	};

	Converter<Message, String> messageId = new Converter<Message, String>() {
		@Override
		public String get(Message a) {
			// The cast assumes a MimeMessage; another Message subclass throws ClassCastException.
			// getMessageID gives null when the Message-ID header is absent, and MessagingException
			// is rethrown unchecked.
			try {
				return ((MimeMessage) a).getMessageID();
			} catch (MessagingException e) {
				throw new RuntimeException(e);
			}
		}
	};

	Converter<com.elmelia.contacts.ContactInfo, String> contactAddress = new Converter<ContactInfo, String>() {
		@Override
		public String get(ContactInfo a) {
			return a.address;
		}
	};

	/**
	 * Same address as contactAddress but passed through AndroidUtils.toLowerCase2, so the two can
	 * differ for one contact.
	 */
	Converter<com.elmelia.contacts.ContactInfo, String> contactAddressEncoded = new Converter<ContactInfo, String>() {
		@Override
		public String get(ContactInfo a) {
			return AndroidUtils.toLowerCase2(a.address);
		}
	};

	Converter<Record, Integer> dbRowId = new Converter<Record, Integer>() {
		@Override
		public Integer get(Record a) {
			return a.id;
		}
	};

	Converter<ComposeField, String> composeEditorText = new Converter<ComposeField, String>() {
		@Override
		public String get(ComposeField a) {
			return a.name;
		}
	};

	/**
	 * Same mapping as identityEmail, held as a separate instance.
	 */
	Converter<CryptoIdentity, String> identityEmail2 = new Converter<CryptoIdentity, String>() {
		@Override
		public String get(CryptoIdentity a) {
			return a.email;
		}
	};

	Converter<CryptoSettingsRow, String> cryptoEmail = new Converter<CryptoSettingsRow, String>() {
		@Override
		public String get(CryptoSettingsRow a) {
			return a.email;
		}
	};

	Converter<MessageRecord, Integer> pocId = new Converter<MessageRecord, Integer>() {
		@Override
		public Integer get(MessageRecord a) {
			return a.id;
		}
	};

	Converter<com.elmelia.partial.PartialMessage, String> partialIdText = new Converter<com.elmelia.partial.PartialMessage, String>() {
		@Override
		public String get(com.elmelia.partial.PartialMessage a) {
			return "" + a.id;
		}
	};

	/**
	 * Obtained from AppUtils.toStringConverter rather than written inline; it is created once,
	 * when the interface is initialized.
	 */
	Converter<Integer, String> integerToString = AppUtils.toStringConverter();

	Converter<DraftPendingDelete, String> draftAccountEmail = new Converter<DraftPendingDelete, String>() {
		@Override
		public String get(DraftPendingDelete a) {
			return a.accountEmail;
		}
	};

	/**
	 * Remote uid of the draft awaiting deletion; byEmail and byPath below alias the account and
	 * path mappings.
	 */
	Converter<DraftPendingDelete, String> draftRemoteUid = new Converter<DraftPendingDelete, String>() {
		@Override
		public String get(DraftPendingDelete a) {
			return a.remoteUid;
		}
	};

	Converter<Account, String> accountName = new Converter<Account, String>() {
		@Override
		public String get(Account a) {
			return a.name;
		}
	};

	Converter<NavData, String> navDataTitle = new Converter<NavData, String>() {
		@Override
		public String get(NavData a) {
			return a.title;
		}
	};

	Converter<NavData, String> navDataKey = new Converter<NavData, String>() {
		@Override
		public String get(NavData a) {
			return a.key;
		}
	};

	Converter<NavItem, String> navItemName = new Converter<NavItem, String>() {
		@Override
		public String get(NavItem a) {
			return a.name;
		}
	};

	Converter<NavItem, String> navItemPath = new Converter<NavItem, String>() {
		@Override
		public String get(NavItem a) {
			return a.path;
		}
	};

	Converter<PeopleRow, String> peopleDisplayName = new Converter<PeopleRow, String>() {
		@Override
		public String get(PeopleRow a) {
			return a.displayName;
		}
	};

	Converter<NavItem, String> navItemLabel = new Converter<NavItem, String>() {
		@Override
		public String get(NavItem a) {
			return a.label;
		}
	};

	Converter<FolderRow, String> folderPath = new Converter<FolderRow, String>() {
		@Override
		public String get(FolderRow a) {
			return a.path;
		}
	};

	Converter<NavItem, String> navItemAccountKey = new Converter<NavItem, String>() {
		@Override
		public String get(NavItem a) {
			return a.accountKey;
		}
	};

	Converter<SpecialFolderRow, String> specialFolderPath = new Converter<SpecialFolderRow, String>() {
		@Override
		public String get(SpecialFolderRow a) {
			return a.path;
		}
	};

	Converter<FolderRow, String> folderUid = new Converter<FolderRow, String>() {
		@Override
		public String get(FolderRow a) {
			return a.uid;
		}
	};

	/**
	 * senderEmailAddress and senderEmail are separate fields; this reads the first, and
	 * peopleSenderEmail reads the second.
	 */
	Converter<PeopleRow, String> peopleSenderAddress = new Converter<PeopleRow, String>() {
		@Override
		public String get(PeopleRow a) {
			return a.senderEmailAddress;
		}
	};

	Converter<PeopleRow, String> peopleSenderEmail = new Converter<PeopleRow, String>() {
		@Override
		public String get(PeopleRow a) {
			return a.senderEmail;
		}
	};

	/**
	 * Only the entry that AndroidUtils.firstOrNull picks from fromAddresses is returned; any other
	 * senders are ignored.
	 */
	Converter<MessageRecord, String> pocMailAddress = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return AndroidUtils.firstOrNull(a.fromAddresses);
		}
	};

	Converter<SectionRow, Integer> sectionType = new Converter<SectionRow, Integer>() {
		@Override
		public Integer get(SectionRow a) {
			return a.type;
		}
	};

	Converter<FolderRow, Long> folderOrdering = new Converter<FolderRow, Long>() {
		@Override
		public Long get(FolderRow a) {
			return a.ordering;
		}
	};

	Converter<ReplyRow, String> replyEmail = new Converter<ReplyRow, String>() {
		@Override
		public String get(ReplyRow a) {
			return a.email;
		}
	};

	Converter<CategoryRow, String> categoryName = new Converter<CategoryRow, String>() {
		@Override
		public String get(CategoryRow a) {
			return a.name;
		}
	};

	Converter<MessageRecord, String> pocContentType = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord a) {
			return a.contentType;
		}
	};

	Converter<CategoryRow, Boolean> categoryVisible = new Converter<CategoryRow, Boolean>() {
		@Override
		public Boolean get(CategoryRow a) {
			return a.isVisible;
		}
	};

	Converter<MessageRecord, Integer> pocPosition = new Converter<MessageRecord, Integer>() {
		@Override
		public Integer get(MessageRecord a) {
			return a.position;
		}
	};

	Converter<RuleContent, String> ruleContentLabel = new Converter<RuleContent, String>() {
		@Override
		public String get(RuleContent a) {
			return a.label;
		}
	};

	Converter<SearchResult, String> indexCode = new Converter<SearchResult, String>() {
		@Override
		public String get(SearchResult a) {
			return a.uid;
		}
	};

	Converter<ActiveRecord, Integer> activeRecordId = new Converter<ActiveRecord, Integer>() {
		@Override
		public Integer get(ActiveRecord a) {
			return a.id;
		}
	};

	Converter<ToolbarItem, Integer> toolbarItemId = new Converter<ToolbarItem, Integer>() {
		@Override
		public Integer get(ToolbarItem a) {
			return a.id;
		}
	};

	Converter<SaneBoxMailboxRow, String> saneBoxEmail = new Converter<SaneBoxMailboxRow, String>() {
		@Override
		public String get(SaneBoxMailboxRow a) {
			return a.email;
		}
	};

	/**
	 * Returns the row's MailingListKey object itself, so comparing results depends on that class's
	 * equality.
	 */
	Converter<com.elmelia.database.rows.MailingListRow, MailingListKey> mailingListKey = new Converter<com.elmelia.database.rows.MailingListRow, MailingListKey>() {
		@Override
		public MailingListKey get(MailingListRow a) {
			return a.key;
		}
	};

	/**
	 * Returns the command's email, not a session id.
	 */
	Converter<OfflineMoveCommand, String> offlineSessionIdValue = new Converter<OfflineMoveCommand, String>() {
		@Override
		public String get(OfflineMoveCommand a) {
			return a.email;
		}
	};
	/**
	 * The database id as decimal text, as syncDbIdText.
	 */
	Converter<com.elmelia.sync.MessageRecord, String> syncDIdText = syncDbIdText;

	/**
	 * The spam entry's message id as decimal text, as spamEntryIdText.
	 */
	Converter<SpamEntry, String> pocVIdText = spamEntryIdText;

	/**
	 * Groups pending deletes by account, as draftAccountEmail.
	 */
	Converter<DraftPendingDelete, String> byEmail = draftAccountEmail;

	/**
	 * Groups pending deletes by folder path, as draftItemValue.
	 */
	Converter<DraftPendingDelete, String> byPath = draftItemValue;
}
