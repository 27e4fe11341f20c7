/*
 * Builds and shows a message filter dialog for one account folder, and edits a private copy of the
 * filter it is given. The constructor clones the filter, inflates the layout, binds the views and
 * copies the filter's fields into them, so the dialog is ready before show is called. Once bound,
 * the read and unread boxes exclude each other. The clear button resets the copy and refills the
 * views. The positive button reads every view back into the copy and passes it to
 * AppUtils.addFilterCopy.
 */
package com.elmelia.activity.messageslist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.addresses.AddressCollector;
import app.events.IntPairEvent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.Strings;
import com.elmelia.autocompletion.ContactAdapter;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.filter.MailFilter;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.utils.AppUtils;

import java.util.HashSet;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class FilterDialog {
	/**
	 * Holds the widgets bound from the inflated layout; bindViews sets every field before any
	 * listener can fire.
	 */
	static class DialogViews {
		public AutoCompleteTextView senderField;
		public AutoCompleteTextView receiverField;
		public EditText subjectField;
		public CheckBox flaggedBox;
		public CheckBox readBox;
		public CheckBox unreadBox;
		public CheckBox attachmentsBox;
		public CheckBox spamBox;
		public Button clearButton;
	}
	
	private DialogViews views = new DialogViews();

	private AlertDialog.Builder dialogBuilder;

	private Context context;

	private MailFilter filter;
	private String accountName;
	private String folderName;
	private IntPairEvent messageService;
	private AddressCollector accountService;

	private AlertDialog dialog;
	/**
	 * True for folders that FolderUtils.isSyncableFolder accepts; fillFields then hides the
	 * attachments and spam boxes.
	 */
	private boolean restricted;

	public FilterDialog(Context context, String accountName, String folderName, MailFilter filter) {
		this.context = AppUtils.asContext(context);
		this.accountName = accountName;
		this.folderName = folderName;
		// Later edits go to the object returned by clone() rather than to the reference the caller
		// passed in.
		this.filter = (MailFilter) filter.clone();

		this.messageService = DependencyLocator.instance(IntPairEvent.class);
		this.accountService = DependencyLocator.instance(AddressCollector.class);

		// Computed before buildDialog because fillFields, reached from there, reads it.
		restricted = FolderUtils.isSyncableFolder(accountName, folderName);

		// Builds the whole view tree now; show only creates the AlertDialog from the builder.
		buildDialog();
	}

	private void bindViews(View dialog) {
		views.senderField = (AutoCompleteTextView) dialog.findViewById(R.id.sender);
		views.receiverField = (AutoCompleteTextView) dialog.findViewById(R.id.receiver);
		views.subjectField = (EditText) dialog.findViewById(R.id.subject);
		views.flaggedBox = (CheckBox) dialog.findViewById(R.id.flagged);
		views.readBox = (CheckBox) dialog.findViewById(R.id.read);
		views.unreadBox = (CheckBox) dialog.findViewById(R.id.unread);
		views.attachmentsBox = (CheckBox) dialog.findViewById(R.id.with_attachments);
		views.spamBox = (CheckBox) dialog.findViewById(R.id.spam);

		views.clearButton = (Button) AppUtils.findViewOf(dialog, R.id.clear);

		setupAutoComplete(views.senderField);
		setupAutoComplete(views.receiverField);

		// Fields are filled before the read and unread listeners are attached, so the initial
		// setChecked calls do not uncheck the other box; a filter with both flags set shows both
		// boxes checked.
		fillFields();

		// Checking read unchecks unread, and the next listener does the reverse. Unchecking either
		// box leaves the other alone, so after binding the user can clear both boxes but cannot
		// set both.
		views.readBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					viewsOf(FilterDialog.this).unreadBox.setChecked(false);
				}
			}
		});

		views.unreadBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					viewsOf(FilterDialog.this).readBox.setChecked(false);
				}
			}
		});

		// The clear button lives in the inflated layout, not among the dialog buttons, so pressing
		// it resets the fields without closing the dialog.
		views.clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFilter();
			}
		});
	}
	
	/**
	 * Static accessor the anonymous listeners use to reach the views of their enclosing dialog.
	 */
	static DialogViews viewsOf(FilterDialog __this__) {
		return __this__.views;
	}

	private void buildDialog() {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(Strings.filterTitle());
		dialogBuilder.setNegativeButton(Strings.cancel(), null);
		// Android's dialog buttons dismiss the dialog after their listener runs; only OK writes
		// the views back into the filter, while Cancel, with a null listener, just closes it.
		dialogBuilder.setPositiveButton(Strings.ok(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applyFilter();
			}
		});

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the builder's setView attaches it to the dialog.
		View dialog = inflater.inflate(R.layout.messages_filter_dialog, null);
		dialogBuilder.setView(dialog);
		
		bindViews(dialog);
	}

	/**
	 * Returns the bare address when the text parses to exactly one address; a display name
	 * followed by an angle-bracketed address yields only the part inside the brackets. Zero or
	 * several addresses leave the typed text as it is, and a parse failure is logged through Track
	 * and also returns the raw text.
	 */
	private String readAddress(TextView view) {
		String text = TextUtils2.getText(view);
		
		try {
			InternetAddress[] addresses = InternetAddress.parse(text);
			if (addresses != null && addresses.length == 1)
				text = addresses[0].getAddress();
		} catch (AddressException e) {
			Track.it(e);
		}
		
		return text;
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Gives each field its own ContactAdapter over the cached contact list, with a fresh empty
	 * selection set, and caps the suggestion list at 216 dp converted to pixels.
	 */
	private void setupAutoComplete(AutoCompleteTextView textView) {
		Context context = getContext();
		textView.setDropDownHeight(DpUtils.dpToPx(216));
		List<ContactInfo> contacts = DependencyLocator.instance(ContactsCache.class).getContacts();
		HashSet<Integer> selection = new HashSet<Integer>();
		ContactAdapter adapter = new ContactAdapter(context, null, contacts, selection, false, 11, false);
		adapter.load();
		textView.setAdapter(adapter);
	}

	private void setupEmpty(AutoCompleteTextView textView) {

	}

	/**
	 * Also run again by clearFilter, so it must tolerate repeated calls: it only sets focus order,
	 * single-line mode, text and check state from the current filter, then hides boxes by folder
	 * type.
	 */
	private void fillFields() {
		views.senderField.setNextFocusForwardId(R.id.receiver);
		views.receiverField.setNextFocusForwardId(R.id.subject);
		views.senderField.setOnEditorActionListener(CommonListeners.emptyEditorActionListener);
		views.receiverField.setOnEditorActionListener(CommonListeners.emptyEditorActionListener);
		views.senderField.setSingleLine(true);
		views.receiverField.setSingleLine(true);
		views.subjectField.setSingleLine(true);

		views.senderField.setSelectAllOnFocus(true);
		views.receiverField.setSelectAllOnFocus(true);

		// The false argument to AutoCompleteTextView.setText turns off filtering, so filling the
		// field does not pop up contact suggestions.
		views.senderField.setText(filter.sender, false);
		views.receiverField.setText(filter.receiver, false);
		views.subjectField.setText(filter.subject);

		views.flaggedBox.setChecked(filter.flagged);
		views.readBox.setChecked(filter.read);
		views.unreadBox.setChecked(filter.unread);
		views.attachmentsBox.setChecked(filter.withAttachments);
		views.spamBox.setChecked(filter.spam);

		// Local folders hide all five check boxes; restricted folders below hide only attachments
		// and spam, and both rules can apply together.
		if (FolderUtils.isLocalFolder(folderName)) {
			views.readBox.setVisibility(View.GONE);
			views.unreadBox.setVisibility(View.GONE);
			views.flaggedBox.setVisibility(View.GONE);
			views.attachmentsBox.setVisibility(View.GONE);
			views.spamBox.setVisibility(View.GONE);
		}

		if (restricted) {
			views.attachmentsBox.setVisibility(View.GONE);
			views.spamBox.setVisibility(View.GONE);
		}
	}

	public MailFilter getFilter() {
		return filter;
	}

	/**
	 * Resets only the criteria fields; email and path keep their values and are set again on
	 * apply. Unchecking the boxes through fillFields calls the listeners only with false, which
	 * changes nothing.
	 */
	protected void clearFilter() {
		filter.sender = null;
		filter.receiver = null;
		filter.subject = null;
		filter.flagged = false;
		filter.unread = false;
		filter.read = false;
		filter.withAttachments = false;
		filter.spam = false;

		fillFields();
	}

	protected void applyFilter() {
		filter.email = accountName;
		filter.path = folderName;
		// The sender goes through readAddress, while the receiver and subject keep their raw text.
		filter.sender = readAddress(views.senderField);
		filter.receiver = TextUtils2.getText(views.receiverField);
		filter.subject = TextUtils2.getText(views.subjectField);
		filter.flagged = views.flaggedBox.isChecked();
		filter.read = views.readBox.isChecked();
		filter.unread = views.unreadBox.isChecked();
		filter.withAttachments = views.attachmentsBox.isChecked();
		filter.spam = views.spamBox.isChecked();

		AppUtils.addFilterCopy(filter);
	}

	public void show() {
		// The AlertDialog is created on the first show and reused after that, so its views and
		// their state persist between showings.
		if (dialog == null)
			dialog = dialogBuilder.create();
		dialog.show();
	}

}
