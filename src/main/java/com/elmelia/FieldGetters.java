package com.elmelia;

import android.accounts.Account;

import com.jalnetor.database.repository.Record;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.index.SearchResult;
import com.elmelia.models.Attachment2;
import com.elmelia.offlinesession.OfflineMoveCommand;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;
import com.elmelia.recent.RecentFolder;
import com.elmelia.rules.Rule;
import com.elmelia.templates.QuickResponse;

import java.io.File;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

/**
 * Converters that read one field of an object, for mapping, grouping and searching lists.
 */
public class FieldGetters {
	/**
	 * Name of a system account.
	 */
	public static final Converter<Account, String> accountName = new Converter<Account, String>() {
		@Override
		public String get(Account x) {
			return x.name;
		}
	};

	public static final Converter<Attachment2, Integer> attachmentId = new Converter<Attachment2, Integer>() {
		@Override
		public Integer get(Attachment2 x) {
			return x.databaseId;
		}
	};

	public static final Converter<Attachment2, String> attachmentDownloadPath = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 x) {
			return x.localPath;
		}
	};

	/**
	 * The owning partial message's id, which PartialAttachmentDao reads into bodyLength.
	 */
	public static final Converter<Attachment2, Integer> attachmentMessageId = new Converter<Attachment2, Integer>() {
		@Override
		public Integer get(Attachment2 x) {
			return x.bodyLength;
		}
	};

	public static final Converter<CategoryRow, String> categoryName = new Converter<CategoryRow, String>() {
		@Override
		public String get(CategoryRow x) {
			return x.name;
		}
	};

	public static final Converter<CategoryRow, Boolean> categoryVisible = new Converter<CategoryRow, Boolean>() {
		@Override
		public Boolean get(CategoryRow x) {
			return x.isVisible;
		}
	};

	public static final Converter<IdentityInfo, String> composeAddress = new Converter<IdentityInfo, String>() {
		@Override
		public String get(IdentityInfo x) {
			return x.email;
		}
	};

	/**
	 * The display name, or the email when there is none.
	 */
	public static final Converter<IdentityInfo, String> composeComputed = new Converter<IdentityInfo, String>() {
		@Override
		public String get(IdentityInfo x) {
			return x.displayName == null || x.displayName.length() == 0 ? x.email : x.displayName;
		}
	};

	/**
	 * Email of the field's contact.
	 */
	public static final Converter<ComposeField, String> composeFieldName = new Converter<ComposeField, String>() {
		@Override
		public String get(ComposeField x) {
			return x.contact == null ? null : x.contact.email;
		}
	};

	public static final Converter<CryptoSettingsRow, String> cryptoEmail = new Converter<CryptoSettingsRow, String>() {
		@Override
		public String get(CryptoSettingsRow x) {
			return x.email;
		}
	};

	public static final Converter<Record, Integer> dbRowId = new Converter<Record, Integer>() {
		@Override
		public Integer get(Record x) {
			return x.id;
		}
	};

	public static final Converter<File, String> filePath = new Converter<File, String>() {
		@Override
		public String get(File x) {
			return x.getPath();
		}
	};

	public static final Converter<FolderRow, Long> folderOrdering = new Converter<FolderRow, Long>() {
		@Override
		public Long get(FolderRow x) {
			return x.ordering;
		}
	};

	public static final Converter<CryptoIdentity, String> identityEmail2 = new Converter<CryptoIdentity, String>() {
		@Override
		public String get(CryptoIdentity x) {
			return x.email;
		}
	};

	public static final Converter<CryptoIdentity, String> identityName = new Converter<CryptoIdentity, String>() {
		@Override
		public String get(CryptoIdentity x) {
			return x.name;
		}
	};

	public static final Converter<SearchResult, String> indexCode = new Converter<SearchResult, String>() {
		@Override
		public String get(SearchResult x) {
			return x.uid;
		}
	};

	/**
	 * The first From address, or null when the header cannot be read.
	 */
	public static final Converter<Message, String> messageId = new Converter<Message, String>() {
		@Override
		public String get(Message x) {
			return firstFromAddress(x);
		}
	};

	public static final Converter<Attachment2, String> modelIdText = new Converter<Attachment2, String>() {
		@Override
		public String get(Attachment2 x) {
			return String.valueOf(x.databaseId);
		}
	};

	/**
	 * Whether the part is a TNEF container (winmail.dat).
	 */
	public static final Converter<Attachment2, Boolean> modelSigned = ContactMapper.modelSigned;

	public static final Converter<NavItem, String> navItemKey = new Converter<NavItem, String>() {
		@Override
		public String get(NavItem x) {
			return x.uid;
		}
	};

	/**
	 * The account a pending move belongs to.
	 */
	public static final Converter<OfflineMoveCommand, String> offlineSessionId = new Converter<OfflineMoveCommand, String>() {
		@Override
		public String get(OfflineMoveCommand x) {
			return x.email;
		}
	};

	public static final Converter<PartialMessage, String> partialIdText = new Converter<PartialMessage, String>() {
		@Override
		public String get(PartialMessage x) {
			return String.valueOf(x.id);
		}
	};

	public static final Converter<PartialMessage, Integer> partialMessageId = new Converter<PartialMessage, Integer>() {
		@Override
		public Integer get(PartialMessage x) {
			return x.id;
		}
	};

	public static final Converter<PartialMessage, String> partialMessageUid = new Converter<PartialMessage, String>() {
		@Override
		public String get(PartialMessage x) {
			// The "uid" column (the record id as text) is read into folder; uid holds the email.
			return x.folder;
		}
	};

	public static final Converter<MessageRecord, String> pocGroup = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord x) {
			return x.rawUid;
		}
	};

	public static final Converter<MessageRecord, String> pocIdText = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord x) {
			return String.valueOf(x.id);
		}
	};

	public static final Converter<MessageRecord, String> pocIdentity = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord x) {
			return x.getKey();
		}
	};

	public static final Converter<RecentFolder, String> recentItemValue = new Converter<RecentFolder, String>() {
		@Override
		public String get(RecentFolder x) {
			return x.email;
		}
	};

	public static final Converter<MessageRecord, Integer> recordId = new Converter<MessageRecord, Integer>() {
		@Override
		public Integer get(MessageRecord x) {
			return x.id;
		}
	};

	public static final Converter<MessageRecord, String> recordUid = new Converter<MessageRecord, String>() {
		@Override
		public String get(MessageRecord x) {
			// Partial messages are stored under the record id (PairKey value), not the server uid.
			return String.valueOf(x.id);
		}
	};

	public static final Converter<Rule, Boolean> ruleDefault = new Converter<Rule, Boolean>() {
		@Override
		public Boolean get(Rule x) {
			return x.isDefault;
		}
	};

	public static final Converter<Rule, Boolean> ruleEnabled = new Converter<Rule, Boolean>() {
		@Override
		public Boolean get(Rule x) {
			return !x.isDisabled;
		}
	};

	public static final Converter<QuickResponse, String> trimmedTemplateBody = new Converter<QuickResponse, String>() {
		@Override
		public String get(QuickResponse x) {
			return x.text == null ? null : x.text.trim();
		}
	};

	private static String firstFromAddress(Message m) {
		try {
			Address[] from = m.getFrom();
			if (from == null || from.length == 0) {
				return null;
			}
			Address a = from[0];
			return a instanceof InternetAddress ? ((InternetAddress) a).getAddress() : a.toString();
		} catch (MessagingException e) {
			return null;
		}
	}
}
