/*
 * Runs the mail compose screen: it reads the launching intent into a ComposeData request, fills
 * the header view and rich-text body from a saved draft or from a reply, forward or share, and
 * keeps signing, encryption and account state in step while the user edits. onCreate must run
 * readIntent before findViews and loadComposeState. loadComposeState must finish before the
 * DraftPersister and DraftSaver are built, because they take the draft id and mailbox it sets.
 * loadSigners turns the whole form back into a MessageDraft and counts a new version only when the
 * modified, textChanged or contactsChanged flags or a field comparison show a change. Sending runs
 * prepareSend's checks, then either saves a delayed draft or asks for confirmation and hands the
 * draft to the persister, while the inner RecipientList keeps the signing-key list and drops async
 * lookups made for a crypto mode that is no longer selected.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.jalnetor.activity.BackEvent;
import com.jalnetor.ads.keywords.KeywordsController;
import com.jalnetor.certificates.ui.CertificateDialog;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.MailtoUri;
import com.jalnetor.commons.OnRefreshRequested;
import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.RangeCallback;
import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanRecord;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.EmailUtils;
import com.jalnetor.commons.utils.ExceptionUtils;
import com.jalnetor.commons.utils.FileInfo;
import com.jalnetor.commons.utils.FileInfoUtils;
import com.jalnetor.commons.utils.FileUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.SpannedHtmlUtils;
import com.jalnetor.commons.utils.TextToHtml;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.ThemeUtils2;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.OnImageSpanClickListener;
import com.jalnetor.editor.RichTextController;
import com.jalnetor.editor.spans.EditorSpans;
import com.jalnetor.errors.CrashReports;
import com.jalnetor.newmail.XCheckBox;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.speller.SuggestionsPopup;
import com.jalnetor.speller.SpellSuggestionSpan;
import com.jalnetor.speller.SpellCheckerUtils;
import com.elmelia.AccountLabels;
import com.elmelia.AppPaths;
import com.elmelia.AutoConfigTask;
import com.elmelia.AvatarDrawables;
import com.elmelia.CharSequenceList;
import com.elmelia.ComposeMessageData;
import com.elmelia.ThemeIcons;
import com.elmelia.NotificationUtils;
import com.elmelia.SelectionListener;
import com.elmelia.Converter;
import com.elmelia.StringPair;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.ActivityErrorReporter;
import com.elmelia.activity.ConfirmDialog;
import com.elmelia.activity.ErrorReporter;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.activity.SendConfirmation;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.PreviewToolbar;
import com.elmelia.attachments.AttachmentBundleSerializer;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.background.TaskScheduler;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.ProtocolNames;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.drafts.DraftErrorMap;
import com.elmelia.drafts.DraftEditing;
import com.elmelia.drafts.DraftsChangeListener;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.errors.ErrorContext;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.library.R;
import com.elmelia.links.LinkSpans;
import com.elmelia.lock.LockController;
import com.elmelia.mail.AddressParser;
import com.elmelia.mail.MailErrors;
import com.elmelia.mail.SmtpSender;
import com.elmelia.models.Account;
import com.elmelia.models.Accounts;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.pgp.PgpCrypto;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.LanguagePicker;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.statistics.ComposeStats;
import com.elmelia.templates.QuickResponse;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.MdUtils;
import com.elmelia.utils.Snippets;
import com.elmelia.webview.WebViewNetworkRequestsController;

import events.OnDataChanged;
import events.OnMessageSending;
import app.reflect.LayoutBuilder;
import refs.Ref;
import app.spans.ClickableData;
import app.spans.DataClickableSpan;
import app.tasks.ActivityResultRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.mail.MessagingException;

/**
 * Implements SignerSource through loadSigners, the one method that converts the on-screen form
 * into a MessageDraft for saving and sending.
 */
public class MessageComposeActivity extends MdActivityStyled implements SignerSource {
	/**
	 * Both HTML extras are read in readIntent; EXTRA_HTML_TEXT is checked second, so it wins when
	 * an intent carries both.
	 */
	private static final String EXTRA_TEXT_HTML = "com.jalnetor.extra.TEXT_HTML";
	private static final String EXTRA_HTML_TEXT = "android.intent.extra.HTML_TEXT";
	/**
	 * Set by option edits such as the crypto mode, delay, sign and encrypt clicks; loadSigners
	 * clears it after treating it as proof of a change.
	 */
	private boolean modified;
	private MessageFolder mailbox;
	private boolean requestDeliveryReport;
	private boolean requestReadReceipt;
	/**
	 * True only when the account has preferences and its protocol supports read receipts; exposed
	 * through isDispositionDefault.
	 */
	private boolean dispositionDefault;
	private DraftSaver messageSender;
	/**
	 * setDelayExpression and setDelayedUntil keep at most one of these two set; evaluateDelay
	 * turns the expression into a fixed date at send time.
	 */
	public SendLaterTime.Delay delayExpression;
	public Date delayedUntil;
	private DraftPersister draftSaver;
	private String originalMessageId;
	private String originalInReplyTo;
	private String originalReferences;
	private ErrorReporter errorReporter;
	/**
	 * Set when the data bus reports a change and cleared by loadSigners, which then treats the
	 * form as changed.
	 */
	private boolean contactsChanged;
	private WebViewNetworkRequestsController webViewController;
	private SmtpSender mailRepository;
	private MyEditText bodyEditor;
	private LocalFolders accountsModel;
	private List<Account> accounts;
	private ComposeStateMachine stateHolder;
	private SuggestionsPopup spellChecker;
	private String preamble;
	private QuickResponseStore templateStore;
	protected ActionMode actionMode;
	private String subjectText;
	/**
	 * Set by the body text watcher and after an image is copied in; cleared by loadSigners.
	 */
	private boolean textChanged;
	private ReplyToList draftController;
	/**
	 * Incremented each time loadSigners detects a change and written as the draft's version, so
	 * unchanged saves reuse the previous number.
	 */
	private int saveCount;
	private ComposeHeaderView composeView;
	private ThemeIcons optionsMenu;
	private ComposeData composeRequest = new ComposeData();
	private ViewHolder views = new ViewHolder();
	private AttachmentList attachments = new AttachmentList();
	private List<String> accountEmails = AndroidUtils.newArrayList();
	private List<CharSequence> accountLabels = AndroidUtils.newArrayList();
	/**
	 * Every URI the rich-text controller takes in is swapped for a local temporary copy made by
	 * copyToLocal.
	 */
	private RichTextController uriResolver = new RichTextController() {
		@Override
		protected Uri transformUri(Uri uri) {
			return self().copyToLocal(uri);
		}
	};
	/**
	 * Holds the draft loaded in edit mode; for other actions it stays a fresh MessageDraft whose
	 * defaults seed the crypto and body modes.
	 */
	private MessageDraft draft = new MessageDraft();
	/**
	 * The form loadSigners last returned, used to decide whether a save has changes. It is set to
	 * the loaded draft in edit mode and is null for a new message until the first save.
	 */
	private MessageDraft savedDraft = null;
	/**
	 * Original message HTML and plain text with their charsets, used for the read-only preview and
	 * for the quote built by buildSignatureSpan.
	 */
	private MessageDraft.TextPart htmlRange = new MessageDraft.TextPart();
	private MessageDraft.TextPart plainRange = new MessageDraft.TextPart();
	/**
	 * Embedded images of the original whose content id the original HTML references. They are
	 * attached only when the original is not answered inline, and buildSignatureSpan uses them to
	 * point the quote at local copies.
	 */
	private List<Attachment2> pendingAttachments = AndroidUtils.newArrayList();
	/**
	 * Only 1 and 2 are accepted by toggleTextMode; applyTextMode strips formatting spans when the
	 * value is 1.
	 */
	private int textMode = Preferences.load().textMode;
	/**
	 * Ranges 1 to 3 and matches the priority dialog as index plus one, so the starting value 2
	 * preselects the second entry.
	 */
	private int priority = 2;
	private RecipientList recipientList = new RecipientList();
	private EncryptionMode cryptoMode;
	private List<ComposeField> recipients;
	private List<File> tempFiles;
	private ComposeState2 sendOptions;
	/**
	 * The order fixes selector positions: 0 is SMIME, 1 is PGP_MIME and 2 is PGP_INLINE.
	 */
	private List<EncryptionMode> cryptoModes;
	/**
	 * Stays -1 until a draft or the original's threading supplies a value; loadSigners stores it
	 * as the form's sort order.
	 */
	private int threadPosition;

	/**
	 * Starts with SMIME as the crypto mode; loadComposeState later replaces it with the draft's
	 * mode.
	 */
	public MessageComposeActivity() {
		EncryptionMode smime = cryptoMode = EncryptionMode.SMIME;
		recipients = AndroidUtils.newArrayList();
		tempFiles = AndroidUtils.newArrayList();
		sendOptions = new ComposeState2();
		cryptoModes = AndroidUtils.asList(new EncryptionMode[] {
				smime, EncryptionMode.PGP_MIME, EncryptionMode.PGP_INLINE
		});
		threadPosition = -1;
	}

	/**
	 * Returns null when there is no draft, otherwise the send error recorded under the draft id;
	 * updateErrorBar shows it only when there is no draft error.
	 */
	private ErrorContext getMailError() {
		MessageDraft draft = this.draft;
		if (draft == null) {
			return null;
		}
		return MailErrors.getError(draft.id);
	}

	private void applyCryptoMode(EncryptionMode mode) {
		// The mode's position in cryptoModes is the selector index; PGP_MIME, for example, gives
		// 1.
		int index = AndroidUtils.indexOf(cryptoModes, mode);
		// select runs onSelected as a pick does; a mode shown by default or from the draft is no edit.
		boolean wasModified = modified;
		views.cryptoModeSelector.select(index);
		modified = wasModified;
	}

	/**
	 * Builds the text and HTML to store for the body. Local images become embedded attachments
	 * appended to list, and the signature part is returned through signatureText so loadSigners
	 * can save it separately.
	 */
	private SpanInfo prepareBodyText(List<Attachment2> list, Ref<Spanned> signatureText) {
		Editable text = views.body.getText();
		Set<String> sources = AndroidUtils.newHashSet();
		// Each image with an android.resource, content or file source becomes one embedded
		// attachment whose content id and URI are that source; the sources set stops a repeated
		// image from being attached twice.
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		for (ImageSpan span : spans) {
			String source = span.getSource();
			if (!StringUtils.isNullOrEmpty(source)) {
				if (StringUtils.startsWith(source, "android.resource://", "content://", "file://")) {
					if (!sources.contains(source)) {
						sources.add(source);
						Attachment2 attachment = new Attachment2();
						attachment.contentId = source;
						attachment.contentUri = source;
						// The MIME type comes from the file info, with a fixed type used when none
						// can be found.
						if ((attachment.contentType = FileInfoUtils.getInfo(Uri.parse(source)).mimeType) == null) {
							attachment.contentType = "image/xyz";
						}
						list.add(attachment);
					}
				} else {
					// Images with any other source are only logged and are not attached.
					Track.me("Compose", "ImageSpan: %s", source);
				}
			}
		}
		// Links are added to the live editor first, so the copy made next already carries them.
		linkify();
		// The work is done on a copy, so removing formatting spans and adding colour spans leaves
		// the editor's text as it was.
		final SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (Object span : EditorSpans.getSpans(builder)) {
			if (EditorSpans.isFormatting(builder, span)) {
				builder.removeSpan(span);
			}
		}
		// The signature part of the copy is kept in signatureText; loadSigners converts it to HTML
		// when the signature is not in raw mode.
		Spannable spannable = (Spannable) AndroidUtils.cast(signatureText.value = SignatureSpans.extractSignature(builder));
		if (spannable != null) {
			List<SpanRecord> saved = SpanUtils.saveSpans(spannable, ImageSpan.class);
			EditorSpans.removeSpans(spannable, ImageSpan.class);
			SpanUtils.restoreSpans(spannable, saved);
		}
		final int color = ComposeEditorHelper.getDefaultColor();
		// Non-default text colors are applied explicitly to uncolored text.
		if (color != -1 && color != -16777216) {
			// Each range the callback receives is given an explicit span in the default colour, so
			// the colour survives conversion even where the user never coloured the text.
			SpanUtils.forEachUncovered(builder, ForegroundColorSpan.class, new RangeCallback() {
				@Override
				public void onRange(int start, int end) {
					SpanUtils.setSpan(builder, new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			});
		}
		// The SpanInfo's text and html become the draft's plain and HTML bodies in loadSigners.
		return SpanUtils.convert(bodyEditor, builder, DataClickableSpan.class, SpellSuggestionSpan.class);
	}

	/**
	 * Copies the original's attachments into this message: plain files that are not inline go to
	 * the attachment list, and embedded images go to pendingAttachments.
	 */
	private void addAttachments(List<Attachment2> list, String html) {
		List<Attachment2> files = AttachmentUtils.filterNonEmbedded(list);
		List<Attachment2> images = AttachmentUtils.filterEmbedded(list);
		for (Attachment2 a : files) {
			if (a.inline) {
				continue;
			}
			// A clone is added, so flags changed later on the compose side are not written into
			// the original list's objects.
			attachments.add(cloneAttachment(a));
		}

		for (Attachment2 a : images) {
			// Only images whose content id appears in the given HTML are kept; unreferenced
			// embedded images are dropped.
			if (AppUtils.hasCidReference(html, a.contentId)) {
				pendingAttachments.add(cloneAttachment(a));
			}
		}
	}

	private void setViewEnabled(View view, boolean enabled) {
		MdUtils.setEnabled(view, enabled);
	}

	private void hideViews(View... targets) {
		MdUtils.hide(targets);
	}

	/**
	 * Builds an attachment from a URI, filling in the file name, MIME type and size from
	 * FileInfoUtils and falling back on the path and the given type. A null URI throws.
	 */
	private Attachment2 createAttachment(Uri uri, String type, int flags) {
		if (uri == null) {
			throw new IllegalArgumentException();
		}
		Uri normalized = normalizeUri(uri);
		String path = normalized.toString();
		FileInfo info = FileInfoUtils.getInfo(normalized);
		if (info.name == null) {
			// With no name from the file info, the text after the last slash or backslash is used;
			// for a path ending in "docs/report.pdf" that is "report.pdf".
			int max = Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\"));
			if (max != -1) {
				max++;
				info.name = path.substring(max);
			}
		}
		if (info.mimeType == null && type != null && !type.contains("*") && type.contains("/")) {
			info.mimeType = type;
		}
		// As a last step the type is guessed from the file name.
		if (info.mimeType == null) {
			String name = info.name;
			if (name != null) {
				info.mimeType = FileInfoUtils.getMimeType(name);
			}
		}
		Attachment2 attachment = new Attachment2();
		attachment.contentUri = normalized.toString();
		attachment.contentType = info.mimeType;
		attachment.fileName = info.name;
		// The size is narrowed to int for bodyLength.
		attachment.bodyLength = (int) info.size;
		// The flags are the intent's flags, which addAttachment checks for a URI permission grant.
		attachment.flags = flags;
		return attachment;
	}

	/**
	 * True when either a relative delay expression or a fixed send date is set.
	 */
	private boolean hasDelay() {
		return delayExpression != null || delayedUntil != null;
	}

	/**
	 * Wires the rich-text controller to the body editor; tapping an image opens the resize options
	 * through editImage.
	 */
	private void setupEditor() {
		ViewFinder viewFinder = ViewFinder.of(this);
		ComposeEditorHelper.setUpEditor(uriResolver, bodyEditor, viewFinder, this);
		bodyEditor.setOnImageSpanClickListener(new OnImageSpanClickListener() {
			@Override
			public void onClick(ImageSpan span) {
				editImage(span);
			}
		});
	}

	/**
	 * Used when loading a draft; unlike setDelayExpression and setDelayedUntil it does not mark
	 * the form modified.
	 */
	private void setDelay(SendLaterTime.Delay delayExpression, Date delayedUntil) {
		this.delayExpression = delayExpression;
		this.delayedUntil = delayedUntil;
		updateDelayView();
	}

	/**
	 * The progress bar is handed to the spell checker along with the editor it checks.
	 */
	private void setupSpeller() {
		ProgressBar pb = new ProgressBar(this);
		spellChecker = SpellCheckerUtils.createSpellChecker(this, bodyEditor, pb);
	}

	/**
	 * Any edit to the body sets textChanged. onCreate installs the watcher after loadComposeState,
	 * so text loaded there does not count as an edit.
	 */
	private void setupTextWatcher() {
		views.body.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textChanged = true;
			}
		});
	}

	/**
	 * A null URI or one without a scheme returns false; onActivityResult reports such URIs as
	 * unsupported.
	 */
	private boolean hasScheme(Uri uri) {
		if (uri == null) {
			return false;
		}
		return uri.getScheme() != null;
	}

	/**
	 * Returns null for null input, so a missing account leaves the draft's from field null.
	 */
	private String[] toSingleArray(String value) {
		if (value == null) {
			return null;
		}
		return new String[] {
				value
		};
	}

	private void linkify() {
		LinkSpans.linkifyAll(this, views.body.getText());
	}

	/**
	 * The message is formatted only when the trace category is enabled.
	 */
	private void trace(String format, Object... args) {
		if (Track.isDisabled("Bug11")) {
			return;
		}
		Track.me("Bug11", "[MessageComposeActivity] %s", String.format(format, args));
	}

	/**
	 * When the attachment's flags carry a URI permission grant, a copy is started at once;
	 * checkAttachments then holds back sending and closing until every started copy has finished.
	 */
	private void addAttachment(Attachment2 attachment) {
		attachments.add(attachment);

		if (MdUtils.hasUriGrant(attachment.flags)) {
			sendOptions.spanState.startCopy(attachment);
		}
	}

	/**
	 * Looks up keys for the current encryption recipients asynchronously in the selected crypto
	 * mode. Both callbacks run done in a finally block, so a caller such as prepareSend always
	 * continues even when handling the result throws.
	 */
	private void resolveRecipients(final Runnable done) {
		Converter<ComposeField, String> selector = new Converter<ComposeField, String>() {
			@Override
			public String get(ComposeField field) {
				return field.name;
			}
		};
		List<String> emails = AppUtils.mapList(recipients, selector);
		AttachmentLoadListener listener = new AttachmentLoadListener() {
			@Override
			public void onError(MessagingException ex) {
				try {
					Track.it(ex);
					// On failure every recipient gets sort order 4 and the encryption view is
					// redrawn to show it.
					ComposeField.setAllSortOrder(recipients, 4);
					updateEncryptionView();
					// A plugin version mismatch anywhere in the cause chain also shows the plugin
					// error dialog.
					if (ExceptionUtils.hasCause(ex, WrongCryptoPluginVersion.class)) {
						PgpCrypto.showPluginError(getContext(), ex);
					}
				} finally {
					done.run();
				}
			}

			@Override
			public void onLoaded(List<IdentityInfo> resolved) {
				try {
					onRecipientsResolved(resolved);
				} finally {
					done.run();
				}
			}
		};
		PgpSignerMatcher.loadSignersAsync(getHost(), cryptoMode, emails, listener);
	}

	private void updateAttachmentPanel(AttachmentList list) {
		composeView.showAttachments(list);
	}

	/**
	 * Marks the replied-to message as ham through the account's service, for the one uid given.
	 */
	private void reportHam(String account, String path, String uid) {
		new ServiceFacade(account).executeAsync(TaskFactory2.updateSpamClassification(path, AndroidUtils.array(new String[] {
				uid
		}), SpamVerdict.Ham));
	}

	/**
	 * Rebuilds and re-resolves the encryption recipients after an account switch, but only while
	 * the encrypt box is checked.
	 */
	private void refreshEncryption(String oldAccount, String newAccount) {
		if (views.encrypt.isChecked()) {
			mergeSelectedRecipients();
			resolveRecipients(Listeners.EMPTY_RUNNABLE);
		}
	}

	/**
	 * Subscribes the screen's bus listeners under busOwner. Callbacks that may arrive off the main
	 * thread switch to it through runOnUi before touching fields or views.
	 */
	private void initLifecycle() {
		bus.subscribe(busOwner, new OnDataChanged() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						contactsChanged = true;
					}
				});
			}
		});

		// Confirming the dialog opens the send-later picker; cancelling clears the delay and marks
		// the form modified.
		bus.subscribe(busOwner, new ComposeDialogListener() {
			@Override
			public void onConfirm() {
				chooseDelay(Listeners.EMPTY_RUNNABLE);
			}

			@Override
			public void onCancel() {
				clearDelay();
				modified = true;
			}
		});

		// RecipientList adds its own ready and done listeners to the same bus.
		recipientList.registerCallbacks();

		bus.subscribe(busOwner, new SignerKeyListener() {
			@Override
			public void onSignerKey(String email) {
				addToRecipient(email);
			}
		});

		bus.subscribe(busOwner, new RecipientFieldListener() {
			@Override
			public void onChanged(String email) {
				onRecipientsChanged(email);
			}
		});

		bus.subscribe(busOwner, new OnRefreshRequested() {
			@Override
			public void onRefresh() {
				composeView.rebuildOverflowMenu();
			}
		});

		// Draft errors are published on the global bus, so any change refreshes the error bar
		// here.
		globalBus.subscribe(busOwner, new DraftsChangeListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						updateErrorBar();
					}
				});
			}
		});
	}

	/**
	 * Appends one field for each address not yet in existing. The set holds the raw strings, so an
	 * address repeated across To, Cc and Bcc is added once, in the order first seen.
	 */
	private void addRecipients(Set<String> existing, List<ComposeField> add, String[] emails) {
		for (String email : emails) {
			if (existing.contains(email)) {
				continue;
			}

			existing.add(email);
			ComposeField field = ComposeField.createWithDisplay(EmailUtils.getEmail(email), true, email);
			add.add(field);
		}
	}

	/**
	 * Keeps the existing recipient fields, with their lookup state, that match some email, in
	 * their own order, then appends the emails that matched none. For example, recipients [a, c]
	 * and emails [a, b] give [a, b]: c is dropped and a keeps its earlier result.
	 */
	private List<ComposeField> mergeRecipients(List<ComposeField> emails, List<ComposeField> recipients) {
		List<ComposeField> merged = AndroidUtils.newArrayList();
		for (ComposeField recipient : recipients) {
			for (ComposeField email : emails) {
				if (!PgpSignerMatcher.isSignerSelected(recipient, email.name)) {
					continue;
				}
				merged.add(recipient);
				break;
			}
		}
		for (ComposeField email : emails) {
			boolean inSending = false;

			for (ComposeField recipient : recipients) {
				if (!PgpSignerMatcher.isSignerSelected(recipient, email.name)) {
					continue;
				}
				inSending = true;
				break;
			}

			if (!inSending) {
				merged.add(email);
			}
		}

		return merged;
	}

	/**
	 * Loads the account's receipt defaults. With no preferences the disposition default becomes
	 * false and both request flags keep their current values.
	 */
	private void loadAccountPreferences(String email) {
		AccountPreferences preferences = AccountPreferences.get(email);
		if (preferences == null) {
			dispositionDefault = false;
			return;
		}
		dispositionDefault = DispositionUtils.supportsReadReceipt(ProtocolNames.getProtocol(email));
		requestDeliveryReport = preferences.requestDeliveryReport;
		requestReadReceipt = preferences.requestReadReceipt;
	}

	/**
	 * Mode 1 rebuilds the body without any span except DataClickableSpan, which keeps the
	 * signature click span. The header view is told the mode in either case.
	 */
	private void applyTextMode() {
		if (textMode == 1) {
			Editable text = views.body.getText();
			SpannableString string = new SpannableString(text);
			for (Object span : EditorSpans.getSpans(string)) {
				if (!(span instanceof DataClickableSpan)) {
					string.removeSpan(span);
				}
			}
			views.body.setText(string);
		}
		composeView.setComposeMode(textMode);
	}

	/**
	 * Replaces the signature in the body with the new account's stored one. It does nothing on the
	 * first selection, when oldAccount is null, or when the account is unchanged.
	 */
	private void updateSignature(String oldAccount) {
		if (oldAccount != null) {
			String account = currentAccountEmail();
			if (AndroidUtils.isEqual(oldAccount, account)) {
				return;
			}
			Activity activity = getActivity();
			EditText editor = views.body;
			Editable text = editor.getText();
			ClickableData signatureInfo = SignatureSpans.loadSignatureState(account);
			DataClickableSpan span = SignatureSpans.createSignatureClick(account, activity, editor);
			CharSequence signature = SignatureSpans.buildSignatureDisplay(signatureInfo, editor, span);
			span.data = signatureInfo;
			SignatureSpans.replaceSignature(text, signature);
		}
	}

	private void showNotImplemented() {
		showError(Strings.localize("Not implemented"));
	}

	/**
	 * Deletes local copies of attachments the user deselected and every attachment's temporary
	 * file; called from onDestroy.
	 */
	private void cleanupAttachments() {
		for (Attachment2 a : attachments.getUnselected()) {
			if (a.localPath != null) {
				AppUtils.deleteFile(new File(a.localPath));
			}
		}
		for (Attachment2 a : attachments.getAll()) {
			if (a.tempFile != null) {
				AppUtils.deleteFile(a.tempFile);
			}
		}
	}

	/**
	 * Fills the screen from composeRequest and, in edit mode, from the stored draft. The order
	 * matters: the crypto selector must exist before selectAccount, and draft values that
	 * switchAccount overwrites are applied again after it. A missing draft throws
	 * MessageNoLongerExistsOnDevice, which onCreate turns into a toast.
	 */
	private void loadComposeState() throws Exception {
		if (!isEditMode()) {
			// A new message takes its compose mode from the action code; edit mode gets it from
			// the draft further down.
			stateHolder.getModel().account = ComposeMode.fromCode(composeRequest.action);
			stateHolder.refresh();
		}

		// External sends fill the headers and attachments straight from the intent extras.
		if (isSendIntent()) {
			composeView.setToAddresses(composeRequest.extras.to);
			composeView.setCcAddresses(composeRequest.extras.cc);
			composeView.setBccAddresses(composeRequest.extras.bcc);
			composeView.setSubject(composeRequest.extras.subject);
			for (Attachment2 attachment : composeRequest.extras.attachments) {
				addAttachment(attachment);
			}
		}

		// Edit mode uses the draft's own folder, while every other action uses the local drafts
		// folder; sendOptions receives the same folder.
		if (isEditMode()) {
			mailbox = accountsModel.getFolderByStringId(composeRequest.path);
		} else {
			mailbox = LocalFolders.getDraftsFolder();
		}

		sendOptions.account = mailbox;

		String[] from;
		if (isEditMode()) {
			// savedDraft is set to the loaded draft so the first save can compare against it. The
			// error bar is updated before the null check, while draft holds whatever the lookup
			// returned.
			savedDraft = draft = mailbox.findByUid(composeRequest.uid);
			updateErrorBar();
			if (draft == null) {
				throw new MessageNoLongerExistsOnDevice();
			}
			from = draft.from;
			composeView.setToAddresses(draft.to);
			String[] cc = draft.cc;
			if (cc != null) {
				composeView.setCcAddresses(cc);
			}
			String[] bcc = draft.bcc;
			if (bcc != null) {
				composeView.setBccAddresses(bcc);
			}
			draftController.loadFrom(draft);

			composeView.setSubject(draft.subject);

			if (draft.html != null) {
				views.body.setText(toSpannedHtml(draft.html));
			} else {
				views.body.setText(draft.text);
			}

			if (draft.attachments != null) {
				// The original HTML saved with the draft decides which embedded images are still
				// referenced.
				addAttachments(draft.attachments, draft.originalHtml.text);
			}

			originalMessageId = draft.originalMessageId;
			originalInReplyTo = draft.originalInReplyTo;
			originalReferences = draft.originalReferences;
			threadPosition = draft.getSortOrder();

			htmlRange = draft.originalHtml.copy();
			plainRange = draft.originalPlain.copy();
			preamble = draft.preamble;
			subjectText = draft.subjectText;

			// Restores the delay without marking the form modified.
			setDelay(draft.delay, draft.sendLaterDate);

			ComposeOptions options = stateHolder.getModel();
			options.account = draft.composeMode;
			options.saveOnExit = draft.appendOriginal;
			options.sent = draft.respondInline;
			stateHolder.refresh();

			textMode = draft.textMode;
			priority = draft.priority;
			requestDeliveryReport = draft.requestDeliveryReport;
			requestReadReceipt = draft.requestReadReceipt;
		} else {
			from = null;
		}

		linkify();

		if (isForward()) {
			composeView.setSubject(ComposeHelper.forwardSubject(composeRequest.original.subject));
		}

		// Forwards and replies both carry over the original's attachments and referenced images.
		if (isForward() || isReply() || isReplyAll()) {
			ComposeData.Original original = composeRequest.original;
			addAttachments(original.attachments, original.html);
		}

		if (isReply()) {
			String[] to = ComposeHelper.replyTo(composeRequest.original);
			composeView.setToAddresses(to);
		}

		if (isReplyAll()) {
			String[] to = ComposeHelper.replyAllTo(composeRequest.email, composeRequest.original);
			composeView.setToAddresses(to);

			if (composeRequest.original.cc != null) {
				String[] cc = ComposeHelper.replyAllCc(composeRequest.email, composeRequest.original);
				composeView.setCcAddresses(cc);
			}
		}

		if (isReply() || isReplyAll()) {
			composeView.setSubject(ComposeHelper.replySubject(composeRequest.original.subject));
		}

		if (isReply() || isReplyAll() || isForward()) {
			ComposeData.Original original = composeRequest.original;
			preamble = original.preamble;

			htmlRange.text = original.html;
			htmlRange.charset = original.htmlCharset;
			plainRange.text = original.plain;
			plainRange.charset = original.plainCharset;

			ThreadInfo threading = original.threading;
			// The original's message id is stored both as originalMessageId and as subjectText.
			String messageId = originalMessageId = threading.messageId;
			originalInReplyTo = threading.inReplyTo;
			originalReferences = threading.references;
			threadPosition = threading.threadId;
			subjectText = messageId;
		}

		// When there is original text, either from the draft or from the intent, it is converted
		// and rendered in the read-only preview with the attachments that go with it.
		if (htmlRange.text != null || plainRange.text != null) {
			ComposeMessageData data = new ComposeMessageData();
			data.htmlBody = htmlRange.text;
			data.htmlCharset = htmlRange.charset;
			data.text = plainRange.text;
			data.textCharset = plainRange.charset;

			if (isEditMode()) {
				data.attachments = draft.attachments;
			} else {
				data.attachments = composeRequest.original.attachments;
			}

			new MessageConverter().convert(data);

			renderBody(data);
		}

		// The sender account is chosen from the request, the draft's from field and the known
		// account emails.
		String account = ComposeHelper.chooseAccount(composeRequest, from, accountEmails);
		EditText editor = views.body;
		Activity activity = getActivity();

		// Only edit mode may reach this branch; it restores the saved signature and its raw flag.
		// Every other action builds the account's stored signature and sets the body to the intent
		// text followed by that signature.
		if (!isSendIntent() && !isReply() && !isReplyAll() && !isForward()) {
			if (!isEditMode()) {
				throw new UnexpectedException();
			}
			ClickableData signatureInfo = new ClickableData();
			signatureInfo.text = draft.signature;
			signatureInfo.selected = draft.signatureIsRawTextMode;
			DataClickableSpan span = SignatureSpans.createSignatureClick(account, activity, editor);
			CharSequence signature = SignatureSpans.buildSignatureDisplay(signatureInfo, editor, span);
			span.data = signatureInfo;

			SignatureSpans.removeSignatureSpan(editor);
			SignatureSpans.replaceSignature(editor.getText(), signature);
		} else {
			ClickableData signatureInfo = SignatureSpans.loadSignatureState(account);
			DataClickableSpan span = SignatureSpans.createSignatureClick(account, activity, editor);
			CharSequence signature = SignatureSpans.buildSignatureDisplay(signatureInfo, editor, span);
			span.data = signatureInfo;

			CharSequence body = SignatureSpans.appendSignature(composeRequest.extras.text, signature, ComposeEditorHelper.getDefaultColor());

			views.body.setText(body);
		}

		// Edit mode keeps the receipt flags saved in the draft instead of the account defaults.
		if (isSendIntent() || isReply() || isReplyAll() || isForward()) {
			loadAccountPreferences(account);
		}

		applyTextMode();

		stateHolder.refresh();

		if (!isEditMode()) {
			draftController.addAccountReplyTo(account);
		}

		// Body and crypto modes come from the draft; for a new message that is a fresh
		// MessageDraft.
		sendOptions.mode = draft.bodyMode;

		cryptoMode = draft.cryptoMode;

		TextView cryptoModeText = findView(R.id.crypto_mode);
		List labels = (List) AndroidUtils.cast(EncryptionMode.toDisplayNames(cryptoModes));
		CharSequenceList items = new CharSequenceList(labels);
		int index = AndroidUtils.indexOf(cryptoModes, cryptoMode);
		// A mode missing from cryptoModes shows the first entry.
		int selected = index == -1 ? 0 : index;
		// Reselecting the current mode does nothing. A different mode marks the form modified and
		// reloads the signer and encryption lists for it.
		views.cryptoModeSelector = new SelectionListener(cryptoModeText, items, selected) {
			@Override
			protected void onSelected(int position) {
				EncryptionMode newMode = cryptoModes.get(position);
				if (cryptoMode == newMode) {
					return;
				}
				cryptoMode = newMode;
				modified = true;

				onCryptoModeChanged();
			}
		};

		// Must run after the selector exists, because switchAccount ends by calling
		// applyCryptoMode.
		selectAccount(account);

		// switchAccount has just loaded the account's receipt flags and default crypto mode, so a
		// draft's own values are applied again here; a draft mode of NONE keeps the account
		// default.
		if (isEditMode()) {
			requestDeliveryReport = draft.requestDeliveryReport;
			requestReadReceipt = draft.requestReadReceipt;
			EncryptionMode draftMode = draft.cryptoMode;
			if (draftMode != EncryptionMode.NONE) {
				applyCryptoMode(draftMode);
			}
		}

		// Saved encryption recipients check the encrypt box and start a fresh key lookup for them.
		if (AndroidUtils.isNotEmpty(draft.encryptRecipients)) {
			views.encrypt.setChecked(true);

			recipients = AppUtils.parseComposeHeaders(draft.encryptRecipients);
			resolveRecipients(Listeners.EMPTY_RUNNABLE);
		}

		// Restores signers saved in the draft into the signer list.
		recipientList.onAccountsChanged(draft.signers);
	}

	/**
	 * The delayed-send path: after the checks it fixes the delay as a date, saves the draft on
	 * close and finishes, without the send confirmation.
	 */
	private void scheduleSend() {
		prepareSend(new Runnable() {
			@Override
			public void run() {
				evaluateDelay();
				closeDraft();
				finish();
			}
		});
	}

	/**
	 * Binds the help, sign, encrypt and respond-inline buttons to their handlers.
	 */
	private void setupButtons() {
		views.help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCryptoHelp();
			}
		});

		views.sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSignClicked();
			}
		});

		views.encrypt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onEncryptClicked();
			}
		});

		views.respondInline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				insertOriginal();
			}
		});
	}

	/**
	 * The immediate-send path: after the checks it asks for confirmation, then calls sendMessage.
	 */
	private void sendNow() {
		prepareSend(new Runnable() {
			@Override
			public void run() {
				confirmSend();
			}
		});
	}

	/**
	 * Looks up the views. bodyEditor and views.body are the same R.id.text view held as two types.
	 */
	private void findViews() {
		views.errorBar = AndroidUtils.findView(this, R.id.error_bar);
		views.errorText = (TextView) AndroidUtils.findView(this, R.id.error_text);
		views.errorButton = (ImageButton) AndroidUtils.findView(this, R.id.error_button);
		bodyEditor = (MyEditText) AndroidUtils.findView(this, R.id.text);
		views.body = (EditText) AndroidUtils.findView(this, R.id.text);
		views.rawHtmlSignature = (TextView) AndroidUtils.findView(this, R.id.raw_html_signature);
		AndroidUtils.setupTextView(views.rawHtmlSignature);
		views.previewToolbar = new PreviewToolbar(new ViewFinder(this)) {
			@Override
			protected void onEdit() {
				self().showNotImplemented();
			}

			@Override
			protected void onRefresh() {
				self().reloadPreview();
			}
		};
		views.previewToolbar.init();
		views.originalContent = findViewById(R.id.original_content);
		views.webView = (WebView) findViewById(R.id.message_read_only_web_view);
		views.progressBar = (ProgressBar) findViewById(R.id.message_read_only_progress_bar);
		views.toolbar = findViewById(R.id.toolbar);
		views.respondInline = findViewById(R.id.respond_inline);
		views.encrypt = (XCheckBox) findView(R.id.encrypt);
		views.sign = (XCheckBox) findView(R.id.sign);
		views.help = findView(R.id.help);
		// Auto-toggle is turned off on both boxes; their clicks run onSignClicked and
		// onEncryptClicked.
		views.encrypt.setAutoToggle(false);
		views.sign.setAutoToggle(false);
		Context context = getContext();
		int color = ThemeUtils2.getColor(getTheme(), androidx.appcompat.R.attr.colorControlHighlight);
		AndroidUtils.setBackground(NotificationUtils.selectableBackground(context), views.help);
		// The same 12 dp padding is used inside the circle background and around the crypto mode
		// text.
		int padding = DpUtils.toPx(12);
		Drawable background = AvatarDrawables.withTint(new ShapeDrawable(new AvatarDrawables.PaddedCircleShape(color, padding)),
				AvatarDrawables.colorList(color, color));
		LayoutBuilder.of((TextView) findView(R.id.crypto_mode)).background(background).padding(padding);
	}

	/**
	 * Aborts when the PGP plugin has to be installed; otherwise it marks the form modified and
	 * applies the encryption state.
	 */
	private void onEncryptClicked() {
		if (isPluginMissing(views.encrypt)) {
			return;
		}

		modified = true;
		applyEncryption();
	}

	/**
	 * Returns false and shows an alert when no field yields a parsed address. Fields that are all
	 * empty give the no-recipients message; text that fails to parse, such as a To value of "foo",
	 * gives the invalid-recipients message.
	 */
	private boolean validateRecipients() {
		String[] to = composeView.getToAddresses();
		String[] cc = composeView.getCcAddresses();
		String[] bcc = composeView.getBccAddresses();

		AddressParser parser = new AddressParser();

		String[] parsedTo = parser.parse(to);
		String[] parsedCc = parser.parse(cc);
		String[] parsedBcc = parser.parse(bcc);

		if (AndroidUtils.isEmpty(parsedTo) && AndroidUtils.isEmpty(parsedCc) && AndroidUtils.isEmpty(parsedBcc)) {
			if (AndroidUtils.isEmpty(to) && AndroidUtils.isEmpty(cc) && AndroidUtils.isEmpty(bcc)) {
				AlertUtils.show(this, Strings.noRecipients());
			} else {
				AlertUtils.show(this, Strings.invalidRecipients());
			}
			return false;
		}

		return true;
	}

	/**
	 * Blocks sending and closing until every attachment copy started by addAttachment has
	 * finished, showing an error in the meantime.
	 */
	private boolean checkAttachments() {
		if (sendOptions.spanState.allFinished()) {
			return true;
		}

		showError(Strings.attachmentsNotReady());
		return false;
	}

	/**
	 * A checked box rebuilds and resolves the recipient list; an unchecked one empties it. The
	 * view is updated either way.
	 */
	private void applyEncryption() {
		if (views.encrypt.isChecked()) {
			mergeSelectedRecipients();
			resolveRecipients(Listeners.EMPTY_RUNNABLE);
		} else {
			recipients = AndroidUtils.emptyList();
		}
		updateEncryptionView();
	}

	private boolean attachmentsNotReady() {
		return !checkAttachments();
	}

	private void showCryptoHelp() {
		AboutActivity.show(this, Strings.cryptoHelpTitle(), R.raw.help_about_crypto);
	}

	/**
	 * Returns true only when the plugin is absent and the box is checked. In that case the box is
	 * unchecked and installation is offered, so the click goes no further.
	 */
	private boolean isPluginMissing(CheckBox checkBox) {
		if (PgpCrypto.isPluginInstalled()) {
			return false;
		}

		if (checkBox.isChecked()) {
			MdUtils.uncheck(checkBox);
			PgpCrypto.installPlugin(getContext());
			return true;
		}

		return false;
	}

	/**
	 * Finds the span's range, strips the image markers to get the source, and after scaling writes
	 * a PNG temp file. The range is then replaced with marker text around the new file's URI; for
	 * example "{{image}}U{{/image}}" gives the source U.
	 */
	private void editImage(final ImageSpan span) {
		final Editable text = bodyEditor.getText();
		final int start = text.getSpanStart(span);
		final int end = text.getSpanEnd(span);
		ImageResizer.showScaleOptions(this,
				StringUtils.replace(StringUtils.replace(AndroidUtils.asString(text.subSequence(start, end)), "{{image}}", ""), "{{/image}}",
						""), new ImageResizer.ScaleListener() {
			@Override
			public void onScaled(int width, Bitmap bitmap) {
				File file = MdUtils.createTempFile("png");
				try {
					MdUtils.savePng(bitmap, file);
				} catch (IOException e) {
					// A write failure is rethrown unchecked because the listener cannot throw
					// IOException.
					throw new UnexpectedException(e);
				}

				String url = MdUtils.toUriString(file);
				// The span is removed before the range is replaced, so only the new marker text
				// remains.
				text.removeSpan(span);
				text.replace(start, end, String.format("{{image}}%s{{/image}}", url));
			}
		});
	}

	private Attachment2 cloneAttachment(Attachment2 a) {
		return (Attachment2) a.clone();
	}

	/**
	 * Shows the stored quick responses in a list dialog; a tap closes the dialog and replaces the
	 * current selection with the chosen template.
	 */
	private void showTemplatePicker() {
		Context context = ThemeUtils.themedContext(this);
		ListView listView = new ListView(context);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(listView).setCancelable(true).create();

		final List templates = templateStore.getAll();
		listView.setAdapter(new ArrayAdapter(context, R.layout.quick_response_insert_list_item, templates));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				QuickResponse template = (QuickResponse) templates.get(position);
				insertTemplate(template);
			}
		});

		dialog.show();
	}

	/**
	 * Rebuilds the encryption recipients from the header fields while keeping lookup results for
	 * addresses already present.
	 */
	private void mergeSelectedRecipients() {
		recipients = mergeRecipients(collectRecipients(), recipients);
	}

	/**
	 * Saves the chosen language and reruns the check only when it differs from the language in use
	 * when the picker opened.
	 */
	private void showSpellLanguages() {
		final String language = SpellCheckerUtils.getLanguage2();
		new LanguagePicker(this) {
			@Override
			protected void onLanguageSelected(String chosen) {
				Track.me("SpellCheck", "[MessageComposeActivity] onChoosen(%s) / initialLanguage = %s", chosen, language);
				if (StringUtils.equals(language, chosen)) {
					return;
				}
				SpellCheckerUtils.saveLanguage2(chosen);
				startSpellCheck();
			}
		}.showLanguageDialog(language);
	}

	/**
	 * Collects the To, Cc and Bcc addresses without duplicates and appends the sender account if
	 * it is not already present, so messages are also encrypted to the sender.
	 */
	private List<ComposeField> collectRecipients() {
		List<ComposeField> existing = AndroidUtils.newArrayList();

		Set<String> emails = AndroidUtils.newHashSet();
		addRecipients(emails, existing, composeView.getToAddresses());
		addRecipients(emails, existing, composeView.getCcAddresses());
		addRecipients(emails, existing, composeView.getBccAddresses());

		String currentEmail = currentAccountEmail();
		boolean found = false;
		for (ComposeField v : existing) {
			if (AndroidUtils.isEqual(currentEmail, v.name)) {
				found = true;
			}
		}

		if (!found) {
			existing.add(ComposeField.createSimple(currentEmail, true));
		}

		return existing;
	}

	/**
	 * Matches resolved identities to the recipient fields, using the sender account, and redraws
	 * the encryption view.
	 */
	private void onRecipientsResolved(List<IdentityInfo> resolved) {
		recipients = PgpSignerMatcher.matchSignersToGroups(resolved, recipients, currentAccountEmail());
		updateEncryptionView();
	}

	/**
	 * Also runs from onDestroy after a failed onCreate, so it stops quietly when the views or
	 * header view were never set up.
	 */
	private void processKeywords() {
		ViewHolder holder = views;
		if (holder == null) {
			return;
		}
		EditText body = holder.body;
		if (body == null) {
			return;
		}
		if (composeView == null) {
			return;
		}
		String text = body.getText().toString();
		String subject = composeView.getSubject();
		DependencyLocator.get(KeywordsController.class).processMessage(subject, text);
	}

	/**
	 * Action codes used across this class: 1 reply, 2 reply all, 3 forward, 4 edit draft, and 5
	 * for any external send, share or mailto.
	 */
	private boolean isSendIntent() {
		return composeRequest.action == 5;
	}

	private ComposeHeaderView createComposeView(ComposeState2 state, List<CharSequence> labels) {
		ComposeHeaderView view = new ComposeHeaderView(useDarkTheme());
		view.initialize(state, this, labels);
		return view;
	}

	/**
	 * Closing waits until attachment copies have finished; it then saves the draft and finishes.
	 */
	private void closeCompose() {
		MdUtils.onComposeClosing();
		if (attachmentsNotReady()) {
			return;
		}
		closeDraft();
		finish();
	}

	/**
	 * Builds the quoted original for inline insertion. For each pending image, the HTML's
	 * references to its content id are rewritten to its local URI so the quote shows the local
	 * copy.
	 */
	private Spannable buildSignatureSpan() {
		Context context = DependencyLocator.get(Context.class);
		TextPair original = originalText();
		for (Attachment2 a : pendingAttachments) {
			original.second = AppUtils.replaceUriPackage(original.second, a.contentId, a.contentUri);
		}
		final Spannable quote = ComposeBodyBuilder.buildBody(context, original, preamble, bodyEditor);

		// Unless the default colour is white (-1), ranges of the quote without a colour span are
		// given explicit opaque black (-16777216 in ARGB).
		if (ComposeEditorHelper.getDefaultColor() != -1) {
			SpanUtils.forEachUncovered(quote, ForegroundColorSpan.class, new RangeCallback() {
				@Override
				public void onRange(int start, int end) {
					SpanUtils.setSpan(quote, new ForegroundColorSpan(-16777216), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			});
		}

		return quote;
	}

	/**
	 * Compares a checkbox with the account default. If they differ, the box is toggled and
	 * onToggled runs; if they match, onUnchanged runs. For example, with sign checked and
	 * signByDefault false the box is unchecked and onSignClicked runs.
	 */
	private void applyDefaultToggle(CheckBox toggle, boolean useDefault, Runnable onToggled, Runnable onUnchanged) {
		final int case1 = 1;
		final int case2 = 2;
		final int case3 = 3;
		final int case4 = 4;
		int stage = 0;

		if (toggle.isChecked() && useDefault) {
			stage = case1;
		} else if (toggle.isChecked() && !useDefault) {
			stage = case2;
		} else if (!toggle.isChecked() && useDefault) {
			stage = case3;
		} else if (!toggle.isChecked() && !useDefault) {
			stage = case4;
		} else {
			throw new UnexpectedException();
		}

		switch (stage) {
			case case1:
			case case4:
				onUnchanged.run();
				break;
			case case2:
			case case3:
				AndroidUtils.toggle(toggle);
				onToggled.run();
				break;
			default:
				throw new UnexpectedException();
		}
	}

	private String[] cleanAddresses(String[] emails) {
		return EmailUtils.getEmails(emails);
	}

	/**
	 * The HTML charset defaults to utf-8 before the message is loaded into the preview web view.
	 */
	private void renderBody(ComposeMessageData data) {
		if (data.htmlCharset == null) {
			data.htmlCharset = "utf-8";
		}

		TextUtils2.loadMessage(this, data, views.webView, views.progressBar, null, Preferences.get().hideZoomButtons);
	}

	/**
	 * Entry 0 requests a delivery report and entry 1 does not; the current choice is preselected.
	 */
	private void showDeliveryReportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setSingleChoiceItems(AndroidUtils.array(new String[] {
				Strings.requestDeliveryReport(), Strings.dontRequest()
		}), !requestDeliveryReport ? 1 : 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					requestDeliveryReport = true;
				} else {
					requestDeliveryReport = false;
				}
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private boolean isEditMode() {
		return composeRequest.action == 4;
	}

	/**
	 * Entry 0 requests a read receipt and entry 1 does not; the current choice is preselected.
	 */
	private void showReceiptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setSingleChoiceItems(AndroidUtils.array(new String[] {
				Strings.requestReadReceipt(), Strings.dontRequest()
		}), !requestReadReceipt ? 1 : 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					requestReadReceipt = true;
				} else {
					requestReadReceipt = false;
				}
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Converts a relative delay into an absolute date once and clears the expression, so later
	 * saves keep the same time.
	 */
	private void evaluateDelay() {
		if (delayExpression != null) {
			Track.me("Delay", "Evaluate delay expr");
			delayedUntil = delayExpression.computeDate();
			delayExpression = null;
		}
	}

	/**
	 * Ends inline editing of the quote state and appends the built quote to the end of the body.
	 */
	private void insertOriginal() {
		stateHolder.cancelEdit();
		views.body.append(buildSignatureSpan());
	}

	public <T extends View> T findView(int id) {
		return AndroidUtils.findView(this, id);
	}

	/**
	 * Dialog index is priority minus one: high is 1, normal is 2, low is 3. The header's
	 * importance indicator is updated on choice.
	 */
	private void showPriorityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setSingleChoiceItems(AndroidUtils.array(new String[] {
				Strings.priorityHigh(), Strings.priorityNormal(), Strings.priorityLow()
		}), priority - 1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				priority = which + 1;
				dialog.dismiss();
				composeView.setImportance(priority);
			}
		});

		builder.show();
	}

	/**
	 * Turns signer lookups into recipient identities for the account. Failed lookups are skipped,
	 * and a lookup with neither an error nor a key ring throws.
	 */
	private List<IdentityInfo> buildIdentities(List<KeyLookupResult> signers, String account) {
		List<IdentityInfo> identities = AndroidUtils.newArrayList();
		for (KeyLookupResult signer : signers) {
			if (signer.error != null) {
				continue;
			}

			if (signer.keyRing == null) {
				throw new UnexpectedException();
			}

			CryptoIdentity identity = findIdentity(signer, account);
			if (identity != null) {
				identities.add(MdUtils.toCryptoRecipient(signer, identity));
			}
		}
		return identities;
	}

	/**
	 * Allows remote images in the preview and reloads it; wired to the preview toolbar's refresh
	 * action.
	 */
	private void reloadPreview() {
		if (views == null) {
			return;
		}

		webViewController.showImages();
		views.webView.reload();
	}

	private CryptoIdentity findIdentity(KeyLookupResult signer, String account) {
		String bracketedAccount = "<" + account + ">";
		for (CryptoIdentity identity : signer.keyRing.identities) {
			if (StringUtils.containsIgnoreCase(identity.userId, bracketedAccount)) {
				return identity;
			}
		}
		return null;
	}

	/**
	 * Aborts when the plugin has to be installed; otherwise it marks the form modified and loads
	 * or clears the signer list to match the box.
	 */
	private void onSignClicked() {
		if (isPluginMissing(views.sign)) {
			return;
		}

		modified = true;
		recipientList.refreshOnEnable();
	}

	private boolean isForward() {
		return composeRequest.action == 3;
	}

	private Spanned toSpannedHtml(String html) {
		return SpannedHtmlUtils.fromHtml(html, bodyEditor);
	}

	/**
	 * Covers each image span's range with a link span, puts the image spans back, then runs HTML
	 * conversion and invalidates the text so it is redrawn.
	 */
	private void linkifyImages() {
		Editable text = views.body.getText();
		List<SpanRecord> saved = SpanUtils.saveSpans(text, ImageSpan.class);
		EditorSpans.removeSpans(text, ImageSpan.class);
		for (SpanRecord record : saved) {
			SpanUtils.setSpan(text, new URLSpan("http://www.google.com"), record.start, record.end, record.flags);
		}
		SpanUtils.restoreSpans(text, saved);
		SpannedHtmlUtils.toHtml(text, bodyEditor);
		SpanUtils.invalidate(text);
	}

	private Spanned fromHtml(String html) {
		return Html.fromHtml(html);
	}

	private CharSequence accountLabel(Account account) {
		return AndroidUtils.asString(AccountLabels.format(account.email));
	}

	/**
	 * Replaces the selection, or inserts at the cursor when nothing is selected; a null text
	 * deletes the selection.
	 */
	private void replaceSelection(CharSequence text) {
		int start = bodyEditor.getSelectionStart();
		int end = bodyEditor.getSelectionEnd();

		CharSequence replacement = text == null ? "" : text;
		bodyEditor.getText().replace(start, end, replacement);
	}

	private String accountEmail(Account account) {
		return EmailUtils.getEmail(account.email);
	}

	/**
	 * A URI without a scheme gets the file scheme and an empty authority, so a bare path is
	 * treated as a local file; URIs that already have a scheme are returned unchanged.
	 */
	private Uri normalizeUri(Uri uri) {
		if (uri == null) {
			return null;
		}

		return uri.getScheme() == null ? uri.buildUpon().scheme("file").authority("").build() : uri;
	}

	private boolean isPrivateFile(Uri uri) {
		return isPrivateFile(uri, getApplicationInfo().dataDir);
	}

	/**
	 * True for a file URI whose canonical path is dir itself or lies under it. If canonicalisation
	 * fails the file is counted as private, so it is excluded.
	 */
	private boolean isPrivateFile(Uri uri, String dir) {
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		String path = uri.getPath();
		if (path == null) {
			return false;
		}
		try {
			String file = new File(path).getCanonicalPath();
			String dataDir = new File(dir).getCanonicalPath();
			// Comparing with a trailing separator stops a sibling such as "/data/appX" from
			// matching the directory "/data/app".
			return file.equals(dataDir) || file.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Fills composeRequest from the intent. Internal launches carry an int action and the original
	 * message's fields. SEND, SEND_MULTIPLE, SENDTO and VIEW become action 5 with attachments or
	 * mailto fields, and any other non-null action throws.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		Track.me("Notifications", "[Compose][readIntent] Extras.Action = %s", intent.getIntExtra("Action", -1));
		composeRequest.original.html = readTextExtra(intent, "HtmlText");
		composeRequest.original.htmlCharset = intent.getStringExtra("HtmlTextCharset");
		composeRequest.original.plain = readTextExtra(intent, "PlainText");
		composeRequest.original.plainCharset = intent.getStringExtra("PlainTextCharset");
		composeRequest.original.attachments = AttachmentBundleSerializer.listFromBundle(intent.getBundleExtra("Attachments"));
		composeRequest.original.preamble = intent.getStringExtra("Preamble");
		composeRequest.original.threading.readFromIntent(intent);
		composeRequest.warning = intent.getStringExtra("Warning");
		ComposeData.Original original = composeRequest.original;
		// Whichever of plain or HTML is missing is derived from the other, so both are set
		// whenever either one is present.
		if (original.plain == null) {
			String html = original.html;
			if (html != null) {
				original.plain = fromHtml(html).toString();
			}
		}
		if (original.html == null) {
			String plain = original.plain;
			if (plain != null) {
				original.html = TextToHtml.convert(plain).toString();
			}
		}
		composeRequest.extras.attachments = AttachmentBundleSerializer.listFromBundle(intent.getBundleExtra("ComposeAttachments"));
		// A share keeps the app's own attachment copies (send as attachments, bug report), no other private file.
		for (Iterator<Attachment2> i = composeRequest.extras.attachments.iterator(); action != null && i.hasNext();) {
			String contentUri = i.next().contentUri;
			Uri uri = contentUri == null ? null : normalizeUri(Uri.parse(contentUri));
			if (isPrivateFile(uri) && !isPrivateFile(uri, AppPaths.getInternalPath("attachment"))) {
				i.remove();
			}
		}
		// SEND takes a single stream. Non-private streams become attachments created with the
		// intent's type and flags.
		boolean isSend = "android.intent.action.SEND".equals(action);
		String html = null;
		boolean external;
		if (isSend) {
			composeRequest.action = 5;
			Uri stream = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
			if (stream != null && !isPrivateFile(normalizeUri(stream))) {
				Attachment2 attachment = createAttachment(stream, intent.getType(), intent.getFlags());
				composeRequest.extras.attachments.add(attachment);
			}
			external = true;
		} else if (!"android.intent.action.SENDTO".equals(action) && !"android.intent.action.VIEW".equals(action)) {
			if (!"android.intent.action.SEND_MULTIPLE".equals(action)) {
				if (action != null) {
					throw new RuntimeException("Unexpected: " + action);
				}
				composeRequest.action = intent.getIntExtra("Action", -1);
				composeRequest.email = intent.getStringExtra("Email");
				composeRequest.path = intent.getStringExtra("Path");
				composeRequest.uid = intent.getStringExtra("Uid");
				original.from = intent.getStringArrayExtra("From");
				original.to = intent.getStringArrayExtra("To");
				original.cc = intent.getStringArrayExtra("Cc");
				original.replyTo = intent.getStringArrayExtra("ReplyTo");
				original.subject = intent.getStringExtra("Subject");
				// A blank email is stored as null.
				if (MdUtils.isBlank(composeRequest.email)) {
					composeRequest.email = null;
				}
				composeRequest.extras.to = intent.getStringArrayExtra("DesiredTo");
				external = false;
			} else {
				composeRequest.action = 5;
				// SEND_MULTIPLE takes a list of streams; null entries and private files are
				// skipped.
				List streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
				if (streams != null) {
					for (Uri uri : (List<Uri>) streams) {
						if (uri == null || isPrivateFile(normalizeUri(uri))) {
							continue;
						}
						Attachment2 attachment = createAttachment(uri, intent.getType(), intent.getFlags());
						composeRequest.extras.attachments.add(attachment);
					}
				}
				external = true;
			}
		} else {
			composeRequest.action = 5;
			// SENDTO and VIEW parse mailto data into the recipients, subject and body.
			Uri data = intent.getData();
			if (AndroidUtils.isNotNull(data)) {
				MailtoUri mailto = MailtoUri.parse(data);
				composeRequest.extras.to = AndroidUtils.toArray(mailto.to, String.class);
				composeRequest.extras.cc = AndroidUtils.toArray(mailto.cc, String.class);
				composeRequest.extras.bcc = AndroidUtils.toArray(mailto.bcc, String.class);
				ComposeData.Extras extras = composeRequest.extras;
				extras.subject = mailto.subject;
				extras.text = mailto.body;
			}
			external = true;
		}
		int requestAction = composeRequest.action;
		// An internal launch without an Action extra leaves -1, which is rejected here.
		if (requestAction == -1) {
			throw new RuntimeException(String.format("Unexpected. (Intent.Action = %s)", action));
		}
		Track.me("Notifications", "[Compose][readIntent] _intent.action = %s", requestAction);
		// Standard intent extras override values set above, for every action.
		if (intent.hasExtra("android.intent.extra.EMAIL")) {
			composeRequest.extras.to = intent.getStringArrayExtra("android.intent.extra.EMAIL");
		}
		if (intent.hasExtra("android.intent.extra.CC")) {
			composeRequest.extras.cc = intent.getStringArrayExtra("android.intent.extra.CC");
		}
		if (intent.hasExtra("android.intent.extra.BCC")) {
			composeRequest.extras.bcc = intent.getStringArrayExtra("android.intent.extra.BCC");
		}
		if (intent.hasExtra("android.intent.extra.SUBJECT")) {
			composeRequest.extras.subject = intent.getStringExtra("android.intent.extra.SUBJECT");
		}
		if (intent.hasExtra("android.intent.extra.TEXT")) {
			composeRequest.extras.text = intent.getCharSequenceExtra("android.intent.extra.TEXT");
		}
		if (intent.hasExtra(EXTRA_TEXT_HTML)) {
			html = intent.getStringExtra(EXTRA_TEXT_HTML);
		}
		if (intent.hasExtra(EXTRA_HTML_TEXT)) {
			html = intent.getStringExtra(EXTRA_HTML_TEXT);
		}
		// HTML from either extra replaces the plain text extra after conversion to spanned text.
		if (html != null) {
			composeRequest.extras.text = fromHtml(html);
		}
		// Addresses from outside the app are reduced to bare emails.
		if (external) {
			original.to = cleanAddresses(original.to);
			original.cc = cleanAddresses(original.cc);
			original.replyTo = cleanAddresses(original.replyTo);
			ComposeData.Extras extras = composeRequest.extras;
			extras.to = cleanAddresses(extras.to);
			extras.cc = cleanAddresses(extras.cc);
			extras.bcc = cleanAddresses(extras.bcc);
		}
		// Every address involved is added to the folder model's known recipients.
		AutoConfigTask collector = new AutoConfigTask();
		collector.add(original.to);
		collector.add(original.cc);
		collector.add(composeRequest.extras.bcc);
		collector.add(original.replyTo);
		ServiceLocator.getFolderModel().addRecipients(collector.getEmails());
		// AutoSend is honoured only for internal launches.
		if (!external) {
			composeRequest.autoSend = intent.getBooleanExtra("AutoSend", composeRequest.autoSend);
		}
	}

	private ErrorContext getDraftError() {
		MessageDraft draft = this.draft;
		if (draft == null) {
			return null;
		}
		return DraftErrorMap.getError(draft.id);
	}

	private boolean isReply() {
		return composeRequest.action == 1;
	}

	/**
	 * Reads a text extra. A File is accepted only for internal launches (null action); it is read
	 * whole and queued for deletion in onDestroy, and any other non-String type throws.
	 */
	private String readTextExtra(Intent intent, String key) {
		Serializable extra = intent.getSerializableExtra(key);
		if (extra == null) {
			return null;
		}
		if (extra instanceof File && intent.getAction() == null) {
			File file = (File) extra;
			tempFiles.add(file);
			try {
				return FileUtils.readString(file);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		if (!(extra instanceof String)) {
			throw new UnexpectedException(extra.getClass());
		}
		return intent.getStringExtra(key);
	}

	private boolean isReplyAll() {
		return composeRequest.action == 2;
	}

	/**
	 * Uses the account's crypto mode unless it is NONE, in which case the global preference
	 * applies.
	 */
	private EncryptionMode defaultCryptoMode() {
		EncryptionMode mode = AccountPreferences.get(currentAccountEmail()).cryptoMode;
		if (mode != EncryptionMode.NONE) {
			return mode;
		}
		return Preferences.get().cryptoMode;
	}

	/**
	 * In the outbox a pending delay expression is fixed first, so the stored send time does not
	 * move; then the mail error is cleared and the draft saved.
	 */
	private void closeDraft() {
		if (mailbox.folderType == FolderType.Outbox) {
			evaluateDelay();
		}
		MailErrors.clear(draftSaver.getDraftId());
		messageSender.saveOnClose();
	}

	/**
	 * An address not found among the accounts selects the first account. The -1 from-index tells
	 * switchAccount this is the first selection.
	 */
	private void selectAccount(String email) {
		if (email == null) {
			return;
		}

		String address = EmailUtils.getEmail(email);
		if (address == null) {
			return;
		}

		int index = MdUtils.indexOfIgnoreCase(accountEmails, address);
		if (index == -1) {
			index = 0;
		}
		composeView.selectSender(index);
		switchAccount(-1, index);
	}

	/**
	 * The pair's first holds the original plain text and its second the HTML.
	 */
	private TextPair originalText() {
		TextPair pair = new TextPair();
		pair.first = plainRange.text;
		pair.second = htmlRange.text;
		return pair;
	}

	/**
	 * Sends without further checks: callers run prepareSend and confirmation first, except the
	 * auto-send path in onCreate.
	 */
	private void sendMessage() {
		trace("[sendMessage] 1");
		ToastUtils.show(Strings.sending());
		trace("[sendMessage] 2");
		messageSender.disableAutoSave();
		trace("[sendMessage] 3");
		// finish only asks for the activity to close, so the rest of the method still runs and
		// reads the form.
		finish();
		try {
			trace("[sendMessage] 4");
			// loadSigners builds the final draft from the form, after auto-save has been stopped.
			MessageDraft message = loadSigners();
			ReplyToStore.getInstance().addReplyAddresses(message.to);
			ReplyToStore.getInstance().addReplyAddresses(message.cc);
			ReplyToStore.getInstance().addReplyAddresses(message.bcc);
			// from always holds the single current account set by loadSigners.
			message.senderName = MdUtils.toDisplayName(message.from[0]);
			// Undo is offered only when the account allows it and a sending listener is
			// registered.
			message.canUndoSent = AppUtils.canUndoSent(message.account) && AndroidUtils.getSettingsProvider().hasListener(OnMessageSending.class);
			trace("[sendMessage] 5");
			draftSaver.sendDraft(message);
			trace("[sendMessage] 6");
			AndroidUtils.dispatcher(OnMessageSending.class).onSending(message);
			trace("[sendMessage] 7");
			mailRepository.wakeUp();
			trace("[sendMessage] 8");
			// Replies to a message with a known uid report that message as ham when spam
			// classification is on.
			if (SpamClassifier.isEnabled() && message.originalUid != null && (isReply() || isReplyAll())) {
				reportHam(message.originalEmail, message.originalPath, message.originalUid);
			}
			trace("[sendMessage] 9");
		} catch (Exception e) {
			errorReporter.showException(e);
		}
		trace("[sendMessage] 10");
	}

	/**
	 * The sender spinner's index lines up with accountEmails, because both were filled from the
	 * same accounts in onCreate.
	 */
	private String currentAccountEmail() {
		int accountIndex = composeView.getSelectedSenderIndex();
		return accountEmails.get(accountIndex);
	}

	private void confirmSend() {
		new SendConfirmation(this) {
			@Override
			protected void onConfirmed() {
				sendMessage();
			}
		}.show();
	}

	/**
	 * Back is consumed while attachment copies are unfinished; otherwise the draft is saved before
	 * normal back handling.
	 */
	@Override
	protected boolean onBack(BackEvent event) {
		if (attachmentsNotReady()) {
			return true;
		}
		closeDraft();
		return super.onBack(event);
	}

	public int getTextMode() {
		return textMode;
	}

	/**
	 * A relative delay replaces any fixed date and marks the form modified.
	 */
	protected void setDelayExpression(SendLaterTime.Delay delayExpression) {
		this.delayExpression = delayExpression;
		this.delayedUntil = null;
		updateDelayView();
		modified = true;
	}

	/**
	 * A fixed date replaces any delay expression and marks the form modified.
	 */
	protected void setDelayedUntil(Date delayedUntil) {
		this.delayExpression = null;
		this.delayedUntil = delayedUntil;
		updateDelayView();
		modified = true;
	}

	protected boolean isChecked(View view) {
		return ((CompoundButton) view).isChecked();
	}

	/**
	 * Item ids 11 and 12 are handled by handleCommand as spell check and spell language.
	 */
	protected void addSpellMenu(Menu menu) {
		if (optionsMenu == null) {
			optionsMenu = new ThemeIcons(this);
		}
		MenuItemUtils.addMenuItemWithDrawable(menu, 11, Strings.spellCheck(), optionsMenu.spellIcon);
		MenuItemUtils.addMenuItemWithDrawable(menu, 12, Strings.spellLanguage(), optionsMenu.languageIcon);
	}

	protected MessageComposeActivity self() {
		return this;
	}

	public void updateEncryptionView() {
		composeView.setEncryptionResult(cryptoMode, recipients);
	}

	public boolean isDispositionDefault() {
		return dispositionDefault;
	}

	/**
	 * Shows the draft error if any, otherwise the mail error. The bar and button are hidden first,
	 * so clearing an error hides them.
	 */
	protected void updateErrorBar() {
		ErrorContext draftError = getDraftError();
		ErrorContext mailError = getMailError();

		views.errorBar.setVisibility(View.GONE);
		views.errorButton.setVisibility(View.GONE);

		ErrorContext error = null;

		if (draftError != null) {
			error = draftError;
		} else if (mailError != null) {
			error = mailError;
		}

		if (error == null) {
			return;
		}

		views.errorBar.setVisibility(View.VISIBLE);
		views.errorText.setText(error.getFriendlyMessage());

		// The detail button appears only for errors that are neither silent nor transient.
		boolean hasError = !MdUtils.isSilent(error.exception);
		boolean autoSend = MdUtils.isTransient(error.exception);
		boolean unresolved = hasError && !autoSend;
		if (!unresolved) {
			return;
		}

		views.errorButton.setVisibility(View.VISIBLE);

		final ErrorContext shownError = error;
		// Certificate errors open the certificate dialog for the failing host and chain; other
		// errors open the standard error dialog.
		if (ThrowableUtils.isCertificateError(error.exception)) {
			views.errorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = getContext();
					CertificateDialog.show(context, shownError.certificateHost, shownError.certificateChain);
				}
			});
		} else {
			views.errorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.prefixErrorDescription(shownError, "M001");
					ErrorDialogs.showError(getContext(), shownError);
				}
			});
		}
	}

	/**
	 * Applies a sender change: swaps the reply-to entry, loads receipt defaults, replaces the
	 * signature and aligns sign and encrypt with the new account's defaults. It then updates the
	 * pending signer and sets the account's crypto mode. fromAccountIndex -1 marks the first
	 * selection.
	 */
	public void switchAccount(int fromAccountIndex, int toAccountIndex) {
		String fromAccount;
		if (fromAccountIndex == -1) {
			fromAccount = null;
		} else {
			fromAccount = accountEmails.get(fromAccountIndex);
		}
		final String toAccount = accountEmails.get(toAccountIndex);

		draftController.replaceReplyTo(fromAccount, toAccount);

		loadAccountPreferences(toAccount);
		updateSignature(fromAccount);

		AccountPreferences p = AccountPreferences.get(toAccount);
		final String oldAccount = fromAccount;

		// If the sign box matches the account default, the signer list swaps the old account for
		// the new; otherwise the box is toggled and handled as a click.
		applyDefaultToggle(views.sign, p.signByDefault, new Runnable() {
			@Override
			public void run() {
				onSignClicked();
			}
		}, new Runnable() {
			@Override
			public void run() {
				recipientList.replaceRecipient(oldAccount, toAccount);
			}
		});

		// If the encrypt box matches the account default, recipients are re-resolved; otherwise
		// the box is toggled and handled as a click.
		applyDefaultToggle(views.encrypt, p.encryptByDefault, new Runnable() {
			@Override
			public void run() {
				onEncryptClicked();
			}
		}, new Runnable() {
			@Override
			public void run() {
				refreshEncryption(oldAccount, toAccount);
			}
		});

		composeView.setPendingSigner(fromAccount, toAccount);

		applyCryptoMode(defaultCryptoMode());
	}

	protected void updateDelayView() {
		composeView.showSendLaterInfo(delayExpression, delayedUntil);
	}

	/**
	 * Runs a menu or toolbar command and returns false for ids it does not handle.
	 */
	public boolean handleCommand(int itemId) {
		switch (itemId) {
			case 2: {
				ActivityResultRequest request = AppUtils.newDialogBuilder(this);
				request.setTitle(Strings.selectAttachment());
				// Request code 28 is the one onActivityResult handles as attachment selection.
				request.start(28);
				return true;
			}
			case 4: {
				draftController.resetState();
				return true;
			}
			case 6: {
				toggleTextMode();
				return true;
			}
			case 7: {
				showTemplatePicker();
				return true;
			}
			case 8: {
				send();
				return true;
			}
			case 9: {
				closeCompose();
				return true;
			}
			case 10: {
				confirmDiscard();
				return true;
			}
			case 11: {
				startSpellCheck();
				return true;
			}
			case 12: {
				showSpellLanguages();
				return true;
			}
			case 26: {
				showPriorityDialog();
				return true;
			}
			// Undo and redo act only while the body has focus, but the command is consumed either
			// way.
			case 30: {
				if (views.body.hasFocus()) {
					uriResolver.undo();
				}
				return true;
			}
			case 31: {
				if (views.body.hasFocus()) {
					uriResolver.redo();
				}
				return true;
			}
			case 55: {
				showDeliveryReportDialog();
				return true;
			}
			case 57: {
				linkifyImages();
				return true;
			}
			case 110: {
				showDelayDialog();
				return true;
			}
			case 115: {
				linkify();
				return true;
			}
			case 128: {
				showReceiptDialog();
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the send-later picker preset with the current delay. A chosen expression or date
	 * replaces the delay and marks the form modified; a result with neither throws.
	 */
	protected void chooseDelay(final Runnable onDone) {
		SendLaterDialog.TimeChosenListener listener = new SendLaterDialog.TimeChosenListener() {
			@Override
			public void onTimeChosen(SendLaterTime.Delay delayExpression, Date delayedUntil) {
				if (delayExpression != null) {
					setDelayExpression(delayExpression);
				} else if (delayedUntil != null) {
					setDelayedUntil(delayedUntil);
				} else {
					throw new UnexpectedException();
				}
				onDone.run();
			}
		};
		new SendLaterDialog().show(this, listener, delayExpression, delayedUntil);
	}

	/**
	 * Reflects the compose options in the views: the respond-inline button's enabled state, the
	 * header visibility and the original content panel.
	 */
	protected void applyQuoteState(ComposeOptions state) {
		setViewEnabled(views.respondInline, state.useHtml);
		composeView.setHeaderVisible(state.requestReceipt);
		if (state.showSignature) {
			composeView.setIncludeOriginalVisibility(true);
			views.originalContent.setVisibility(View.VISIBLE);
		} else {
			composeView.setIncludeOriginalVisibility(false);
			views.originalContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Reruns the check inside an existing action mode. Otherwise it starts one whose menu carries
	 * the spell items and routes their clicks through onOptionsItemSelected.
	 */
	protected void startSpellCheck() {
		if (actionMode != null) {
			spellChecker.runSpellCheck();
			return;
		}

		spellChecker.runSpellCheck();

		startSupportMode(new ActionMode.Callback() {
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return onOptionsItemSelected(item);
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				actionMode = mode;
				addSpellMenu(menu);
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				actionMode = null;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
		});
	}

	/**
	 * Runs the checks shared by both send paths and then runs action: recipients must parse,
	 * signing needs a chosen signer, encryption keys must resolve unless the preference allows
	 * sending without them, and attachment copies must be finished.
	 */
	protected void prepareSend(final Runnable action) {
		if (!validateRecipients()) {
			return;
		}

		// Signing needs at least one selected signer whose sort order is 2.
		if (views.sign.isChecked() && !recipientList.hasPendingRecipient()) {
			ToastUtils.show(Strings.noSigningKey());
			return;
		}

		final Runnable proceed = new Runnable() {
			@Override
			public void run() {
				if (attachmentsNotReady()) {
					return;
				}

				action.run();
			}
		};

		// With encryption on, keys are looked up again for the current recipients; the callback
		// moves to the UI thread before deciding whether to continue.
		if (views.encrypt.isChecked()) {
			mergeSelectedRecipients();
			resolveRecipients(new Runnable() {
				@Override
				public void run() {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							if (AppUtils.allAreDone(recipients) || Preferences.get().ignoreEncryptionIfCanNotEncrypt) {
								proceed.run();
							} else {
								ToastUtils.show(Strings.missingEncryptionKeys());
							}
						}
					});
				}
			});
		} else {
			proceed.run();
		}
	}

	/**
	 * The invert-mail-colours preference forces the light theme.
	 */
	@Override
	protected boolean useDarkTheme() {
		boolean dark = Preferences.isDarkTheme();
		return Preferences.get().invertMailColors ? false : dark;
	}

	/**
	 * Reloads signers for the new mode, and with encryption on clears and rebuilds the recipient
	 * list so no result from the previous mode is kept.
	 */
	protected void onCryptoModeChanged() {
		recipientList.reloadRecipients();

		if (views.encrypt.isChecked()) {
			recipients = AndroidUtils.newArrayList();
			mergeSelectedRecipients();
			updateEncryptionView();
			resolveRecipients(Listeners.EMPTY_RUNNABLE);
		}
	}

	protected void addToRecipient(String email) {
		composeView.addRecipientsIfNew(email);
	}

	/**
	 * Clears both delay fields, updates the header and marks the form modified.
	 */
	protected void clearDelay() {
		delayExpression = null;
		delayedUntil = null;
		updateDelayView();
		modified = true;
	}

	public void setQuoteEditable(boolean value) {
		stateHolder.setQuoted(value);
	}

	protected void showDelayDialog() {
		chooseDelay(Listeners.EMPTY_RUNNABLE);
	}

	/**
	 * On confirmation the draft saver's close handling runs.
	 */
	public void confirmDiscard() {
		new ConfirmDialog(this) {
			@Override
			protected void onYes() {
				messageSender.onClose();
			}
		}.show(Strings.discardTitle(), Strings.discardMessage());
	}

	/**
	 * Builds a MessageDraft from the current form and records it as savedDraft. Each call resets
	 * the change flags, so a second call without edits reports no change.
	 */
	@Override
	public MessageDraft loadSigners() throws IOException {
		ComposeOptions options = stateHolder.getModel();
		List<Attachment2> images = AndroidUtils.newArrayList();
		Ref<Spanned> signatureText = new Ref<>();
		SpanInfo bodyText = prepareBodyText(images, signatureText);
		DataClickableSpan span = SignatureSpans.findSignatureSpanAt(views.body);
		String account = currentAccountEmail();
		MessageDraft form = new MessageDraft();
		form.id = draft.id;
		form.draftUid = draft.draftUid;
		form.composeData = composeRequest;
		form.delay = delayExpression;
		form.sendLaterDate = delayedUntil;

		// With encryption off no encryption recipients are stored. If some keys are missing and
		// the preference allows sending without them, an empty list is stored instead.
		List<ComposeField> selectedRecipients = recipients;
		if (!views.encrypt.isChecked()) {
			selectedRecipients = AndroidUtils.emptyList();
		}
		form.signers = AppUtils.flattenComposeItems(recipientList.getSelected(), true);
		form.encryptRecipients = AppUtils.flattenComposeItems(!AppUtils.allAreDone(selectedRecipients) && Preferences.get().ignoreEncryptionIfCanNotEncrypt
				? AndroidUtils.<ComposeField>newArrayList() : selectedRecipients, false);
		form.cryptoMode = cryptoMode;
		form.bodyMode = sendOptions.mode;
		form.from = toSingleArray(account);
		form.to = composeView.getToAddresses();
		form.cc = composeView.getCcAddresses();
		form.bcc = composeView.getBccAddresses();
		form.replyTo = composeView.getReplyToAddresses();
		form.subject = composeView.getSubject();
		String text = form.text = bodyText.text;
		form.html = bodyText.html;
		// The snippet leaves out the signature placeholder text.
		form.snippet = Snippets.create(StringUtils.replace(text, "{{elmelia.signature}}", ""));
		// A raw-mode signature is stored as its text; otherwise the extracted signature is
		// converted to HTML.
		if (span != null) {
			ClickableData signatureInfo = span.data;
			if (signatureInfo.selected) {
				form.signature = signatureInfo.text;
			} else {
				form.signature = SpannedHtmlUtils.toHtml(signatureText.value, bodyEditor);
			}
			form.signatureIsRawTextMode = signatureInfo.selected;
		}
		form.priority = priority;
		form.requestDeliveryReport = requestDeliveryReport;
		form.requestReadReceipt = requestReadReceipt;

		// Outgoing attachments are the selected ones plus the body's local images, and the
		// original's referenced images unless the original is answered inline.
		form.attachments.clear();
		form.attachments.addAll(attachments.getSelected());
		form.attachments.addAll(images);

		// Original images are only sent when the original text is not inlined.
		if (!options.sent) {
			form.attachments.addAll(pendingAttachments);
		}

		form.composeMode = options.account;
		form.appendOriginal = options.saveOnExit;
		form.respondInline = options.sent;

		// Edit mode keeps the original message references saved in the draft; other actions take
		// them from the request.
		if (isEditMode()) {
			form.originalEmail = draft.originalEmail;
			form.originalPath = draft.originalPath;
			form.originalUid = draft.originalUid;
		} else {
			form.originalEmail = composeRequest.email;
			form.originalPath = composeRequest.path;
			form.originalUid = composeRequest.uid;
		}

		form.originalMessageId = originalMessageId;
		form.originalInReplyTo = originalInReplyTo;
		form.originalReferences = originalReferences;

		form.setSortOrder(threadPosition);

		form.subjectText = subjectText;

		// Original text is stored only when the original is not answered inline; edit mode copies
		// the draft's, others take the request's.
		if (!options.sent) {
			if (isEditMode()) {
				form.originalHtml = draft.originalHtml.copy();
			} else {
				form.originalHtml.text = composeRequest.original.html;
				form.originalHtml.charset = composeRequest.original.htmlCharset;
			}

			if (isEditMode()) {
				form.originalPlain = draft.originalPlain.copy();
			} else {
				form.originalPlain.text = composeRequest.original.plain;
				form.originalPlain.charset = composeRequest.original.plainCharset;
			}
		}

		form.preamble = preamble;
		form.textMode = textMode;
		form.account = account;

		// A first save always counts as a change. With no flag set, the form is compared with the
		// last one; so after one save, an unedited form keeps the old date and version, while any
		// edit gives a new date and the next version.
		boolean hasChanges;
		if (savedDraft == null) {
			form.localDraftVersion = 1;
			hasChanges = true;
		} else if (!textChanged && !modified && !contactsChanged) {
			hasChanges = !ComposeHelper.isSame(savedDraft, form);
		} else {
			hasChanges = true;
		}

		if (hasChanges) {
			form.date = DateUtils.now();
		} else {
			form.date = savedDraft.date;
		}

		if (hasChanges) {
			saveCount++;
		}
		form.version = saveCount;

		textChanged = false;
		modified = false;
		savedDraft = form;
		contactsChanged = false;

		Track.me("MessageIds", //
				"Compose > getAsMsg {\n" + //
						" messageId = %s,\n" + //
						" inReplyTo = %s,\n" + //
						" references = %s,\n" + //
						" originalMessageId = %s,\n" + //
						" originalInReplyTo = %s,\n" + //
						" originalReferences = %s }",
				form.messageId,
				form.inReplyTo,
				form.references,
				form.originalMessageId,
				form.originalInReplyTo,
				form.originalReferences);

		return form;
	}

	/**
	 * A pending delay saves the draft for later sending and marks it modified; otherwise the
	 * message goes through confirmation and is sent now.
	 */
	protected void send() {
		if (hasDelay()) {
			modified = true;
			scheduleSend();
		} else {
			sendNow();
		}
	}

	/**
	 * The template replaces the current selection in the body.
	 */
	protected void insertTemplate(QuickResponse template) {
		replaceSelection(template.toSpanned(bodyEditor));
	}

	protected void onRecipientsChanged(String email) {
		if (views.encrypt.isChecked()) {
			mergeSelectedRecipients();
			resolveRecipients(Listeners.EMPTY_RUNNABLE);
		}
	}

	/**
	 * Copies the URI into a temporary file with the same extension and returns that file's URI. A
	 * copy failure is rethrown unchecked.
	 */
	protected Uri copyToLocal(Uri uri) {
		File file = MdUtils.createTempFile(MdUtils.getExtension(uri));
		try {
			MdUtils.copy(uri, file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		MdUtils.onFileCopied();
		// Marking the text changed and asking for a save are posted, so they run after the current
		// editor operation has finished.
		post(new Runnable() {
			@Override
			public void run() {
				textChanged = true;
				messageSender.onSaveRequest();
			}
		});
		return MdUtils.toUri(file);
	}

	/**
	 * Only successful results (RESULT_OK is -1) for attachment selection are handled. URIs without
	 * a scheme are skipped and only the last such error is shown; the panel refreshes after each
	 * added attachment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != -1) {
			return;
		}
		if (requestCode == 28) {
			Track.me("Bug3", "onActivityResult(RequestCode.SelectAttachment)");
			List<Uri> uris = ActivityResultRequest.getUris(resultCode, data);
			Track.me("Bug3", "size(uris) = %s", AndroidUtils.size(uris));
			String error = null;
			for (Uri uri : uris) {
				if (!hasScheme(uri)) {
					error = String.format(Strings.unsupportedUri(), uri);
					continue;
				}
				addAttachment(createAttachment(uri, null, data.getFlags()));
				updateAttachmentPanel(attachments);
			}
			if (error != null) {
				AlertUtils.show(this, error);
			}
		}
	}

	/**
	 * Sets the screen up in a fixed order: accounts, services and state machine, intent, views,
	 * header, editor, loaded state, then the draft persister and saver that need the draft id and
	 * mailbox. Any exception is reported and the activity finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.compose2);
		DependencyLocator.get(LockController.class).unlock2(this, savedInstanceState);
		CrashReports.showPendingReport(this);
		errorReporter = new ActivityErrorReporter(this);
		try {
			Track.it("1.1", "Compose");

			// Accounts whose email cannot be extracted are left out of both lists, keeping
			// accountEmails and accountLabels aligned.
			for (Account account : accounts = DependencyLocator.get(Accounts.class).getAll()) {
				String email = accountEmail(account);
				if (email == null) {
					Track.me("Warning", "Strange account email: %s", account.email);
					continue;
				}

				accountEmails.add(email);
				accountLabels.add(accountLabel(account));
			}

			Track.it("1.2", "Compose");

			// With no accounts the start screen opens instead.
			if (accounts.size() == 0) {
				StartActivity.start(this);
				finish();
				return;
			}

			Track.it("1.3", "Compose");

			mailRepository = DependencyLocator.get(SmtpSender.class);
			accountsModel = DependencyLocator.get(LocalFolders.class);
			templateStore = DependencyLocator.get(QuickResponseStore.class);

			stateHolder = new ComposeStateMachine(new ComposeOptions()) {
				@Override
				protected void onRefresh() {
					applyQuoteState(stateHolder.getModel());
				}
			};

			Track.it("1.4", "Compose");

			readIntent();

			// Compose statistics are counted only on a fresh start, not on recreation.
			if (savedInstanceState == null) {
				ComposeStats.get().track(composeRequest.action);
			}

			findViews();

			webViewController = new WebViewNetworkRequestsController(this, views.webView, views.previewToolbar.settings);
			composeView = createComposeView(sendOptions, accountLabels);

			Track.it("1.5", "Compose");

			// New messages and forwards start in the recipient fields; replies and edits start in
			// the body.
			if (!isReply() && !isReplyAll() && !isEditMode()) {
				composeView.openRecipients();
			} else {
				views.body.requestFocus();
			}

			Track.it("1.9", "Compose");

			setupEditor();
			// Created before loadComposeState, which loads reply-to addresses into it.
			draftController = new ReplyToList() {
				@Override
				protected void onListChanged(int index, List<String> emails) {
					composeView.setReplyToAddressList(emails);
					composeView.setReplyToVisibility(index);
				}
			};

			// Loading is bracketed by beginLoad and endLoad; the finally block calls endLoad even
			// when the draft is missing.
			uriResolver.beginLoad();

			try {
				loadComposeState();
			} catch (MessageNoLongerExistsOnDevice e) {
				ToastUtils.show(Strings.messageNoLongerExists());
				finish();
				return;
			} finally {
				uriResolver.endLoad();
			}

			composeView.initUndo();
			Track.it("1.6", "Compose");

			setupButtons();
			updateAttachmentPanel(attachments);

			Track.it("1.7", "Compose");

			// The persister starts editing the draft id and mailbox that loadComposeState set.
			DraftFolderProvider storage = DependencyLocator.get(DraftFolderProvider.class);
			TaskScheduler tasks = DependencyLocator.get(TaskScheduler.class);

			(draftSaver = new DraftPersister(storage, tasks)).beginEditing(draft.id, mailbox);

			Track.it("1.8", "Compose");

			messageSender = new DraftSaver(sendOptions, bus, this, attachments, draftSaver, this, errorReporter);

			setupSpeller();

			if (!StringUtils.isNullOrEmpty(composeRequest.warning)) {
				DialogUtils.showMessage(this, composeRequest.warning);
			}

			// Installed after loading so the initial text does not set textChanged.
			setupTextWatcher();

			initLifecycle();
			Track.it("1.10", "Compose");

			// Auto-send posts sendMessage directly, skipping prepareSend's checks and the
			// confirmation.
			if (composeRequest.autoSend) {
				postAction(new Runnable() {
					@Override
					public void run() {
						sendMessage();
					}
				});
			}
		} catch (Exception e) {
			errorReporter.showException(e);
			finish();
		}
	}

	/**
	 * Deletes intent temp files, ends the editing session, stops auto-save, removes attachment
	 * leftovers and passes the final text to the keywords controller. The null checks cover an
	 * onCreate that stopped early.
	 */
	@Override
	protected void onDestroy() {
		trace("[onDestroy] 1");
		super.onDestroy();
		trace("[onDestroy] 2");
		for (File file : tempFiles) {
			MdUtils.deleteFile(file);
		}
		trace("[onDestroy] 3");
		DraftPersister persister = draftSaver;
		if (persister != null) {
			DraftEditing.stopEditing(persister.getDraftId());
		}
		trace("[onDestroy] 4");
		DraftSaver sender = messageSender;
		if (sender != null) {
			sender.stopAutoSave();
		}
		trace("[onDestroy] 5");
		cleanupAttachments();
		trace("[onDestroy] 6");
		processKeywords();
		trace("[onDestroy] 7");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		uriResolver.onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addSpellMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return handleCommand(item.getItemId());
	}

	/**
	 * Leaving the screen asks the draft saver to save, once it exists.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DraftSaver sender = messageSender;
		if (sender != null) {
			sender.onSaveRequest();
		}
	}

	/**
	 * Switches between modes 1 and 2 and refreshes the body and menu; any other value throws.
	 */
	protected void toggleTextMode() {
		int mode = textMode;
		if (mode == 2) {
			textMode = 1;
		} else {
			if (mode != 1) {
				throw new RuntimeException("Unexpected: " + textMode);
			}
			textMode = 2;
		}
		applyTextMode();
		invalidateMenu();
	}

	public EncryptionMode getCryptoMode() {
		return cryptoMode;
	}

	/**
	 * Returns 0 before onCreate has set the template store.
	 */
	public int getTemplateCount() {
		QuickResponseStore store = templateStore;
		if (store == null) {
			return 0;
		}
		return store.size();
	}

	/**
	 * Manages the signing-key list shown under the header. Its items are sent to the view with a
	 * footer state that says whether the full list is shown.
	 */
	private class RecipientList {
		private List<ComposeField> items = AndroidUtils.newArrayList();
		private FooterStateHolder pager = new FooterStateHolder(FooterState.More);

		/**
		 * Each account becomes a selected field with sort order 1.
		 */
		private List<ComposeField> buildRecipients(List<String> accounts) {
			List<ComposeField> recipients = AndroidUtils.newArrayList();
			for (String recipient : accounts) {
				recipients.add(ComposeField.createWithSortOrder(recipient, true, 1));
			}
			return recipients;
		}

		/**
		 * Uses the saved recipients for the current account and crypto mode, falling back to the
		 * current account alone.
		 */
		private List<ComposeField> loadRecipients() {
			List<ComposeField> recipients = AppUtils.getPreferencesManager().getRecipients(currentAccountEmail(), getCryptoMode());
			return AndroidUtils.isNullOrEmpty(recipients) ? buildRecipients(AndroidUtils.asList(new String[] {
					currentAccountEmail()
			})) : recipients;
		}

		/**
		 * Starts an async signer lookup in the current mode with an empty email list. An error
		 * sets every item to sort order 4.
		 */
		private void resolveCrypto() {
			List<String> emails = AndroidUtils.emptyList();
			final EncryptionMode mode = cryptoMode;
			AttachmentLoadListener listener = new AttachmentLoadListener() {
				@Override
				public void onError(MessagingException ex) {
					Track.it(ex);
					ComposeField.setAllSortOrder(items, 4);
					pushToView();
					if (ExceptionUtils.hasCause(ex, WrongCryptoPluginVersion.class)) {
						PgpCrypto.showPluginError(getContext(), ex);
					}
				}

				@Override
				public void onLoaded(List<IdentityInfo> resolved) {
					// Signers loaded for a mode the user has since left are not merged in.
					if (mode == cryptoMode) {
						applyResults(resolved);
					}
				}
			};
			PgpSignerMatcher.loadSignersAsync(getHost(), cryptoMode, emails, listener);
		}

		/**
		 * Loading or Less in the footer means the full list was asked for; a finished load turns
		 * Loading into Less.
		 */
		private void applyResults(List<IdentityInfo> resolved) {
			FooterState mode = pager.state;
			FooterState loading = FooterState.Loading;
			boolean hasMore = mode == loading || mode == FooterState.Less;

			items = PgpSignerMatcher.buildSignerList(items, resolved, hasMore, currentAccountEmail());

			if (pager.state == loading) {
				pager.state = FooterState.Less;
			}

			pushToView();
		}

		/**
		 * Without the plugin the footer shows Less and no lookup runs.
		 */
		private void refreshCrypto() {
			if (!PgpCrypto.isPluginInstalled()) {
				pager.state = FooterState.Less;
				pushToView();
				return;
			}

			resolveCrypto();
		}

		/**
		 * Locked means the sign box is checked; most list changes apply only then.
		 */
		private boolean isLocked() {
			return views.sign.isChecked();
		}

		private boolean isUnlocked() {
			return !isLocked();
		}

		private void pushToView() {
			composeView.setSignersResult(cryptoMode, items, pager);
		}

		/**
		 * Nothing is returned while signing is off, so a draft saves no signers.
		 */
		public List<ComposeField> getSelected() {
			List<ComposeField> selected = items;
			return !views.sign.isChecked() ? AndroidUtils.<ComposeField>emptyList() : selected;
		}

		/**
		 * True when a selected item has sort order 2; prepareSend requires this before signing.
		 */
		public boolean hasPendingRecipient() {
			for (ComposeField recipientField : items) {
				if (!recipientField.selected || recipientField.sortOrder != 2) {
					continue;
				}

				return true;
			}
			return false;
		}

		/**
		 * Swaps the old account for the new in the list and looks signers up again; skipped when
		 * not signing.
		 */
		public void replaceRecipient(String emailWas, String emailNow) {
			if (isUnlocked()) {
				return;
			}

			items = PgpSignerMatcher.buildFilteredList(emailWas, emailNow, items);
			resolveCrypto();
			pushToView();
		}

		/**
		 * Ready runs the lookup; done trims the list to selected items and the sender's keys.
		 */
		public void registerCallbacks() {
			bus.subscribe(busOwner, new ComposeStateListener() {
				@Override
				public void onReady() {
					refreshCrypto();
				}
			});

			bus.subscribe(busOwner, new ComposeDoneListener() {
				@Override
				public void onDone() {
					filterMine();
				}
			});
		}

		/**
		 * Reloads saved signers and resets the footer to More; skipped when not signing.
		 */
		public void reloadRecipients() {
			if (isUnlocked()) {
				return;
			}

			pager.state = FooterState.More;
			items = loadRecipients();
			resolveCrypto();
			pushToView();
		}

		/**
		 * Keeps selected items and those matching the sender; without the plugin it only resets
		 * the footer to More.
		 */
		protected void filterMine() {
			if (!PgpCrypto.isPluginInstalled()) {
				pager.state = FooterState.More;
				pushToView();
				return;
			}

			List<ComposeField> newItems = AndroidUtils.newArrayList();
			String sender = currentAccountEmail();
			for (ComposeField item : items) {
				if (item.selected) {
					newItems.add(item);
					continue;
				}

				if (PgpSignerMatcher.isSignerSelected(item, sender)) {
					newItems.add(item);
				}
			}

			items = newItems;

			pushToView();
		}

		/**
		 * Restores draft signers: skipped when the draft has no crypto mode or no signers;
		 * otherwise it checks the sign box and parses draft.signers.
		 */
		public void onAccountsChanged(List<String> signers) {
			if (draft.cryptoMode == null) {
				return;
			}

			if (AndroidUtils.isNullOrEmpty(signers)) {
				return;
			}

			views.sign.setChecked(true);

			items = AppUtils.parseComposeHeaders(draft.signers);
			resolveCrypto();
		}

		/**
		 * Loads signers when the sign box is checked and empties the list when it is not.
		 */
		public void refreshOnEnable() {
			if (isLocked()) {
				items = loadRecipients();
				resolveCrypto();
			} else {
				items = AndroidUtils.emptyList();
			}
			pushToView();
		}
	}
}
