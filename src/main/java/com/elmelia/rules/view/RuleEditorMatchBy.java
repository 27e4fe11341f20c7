/*
 * Runs an activity that edits three match lists of one rule: subjects, senders and recipients.
 * Each list is shown as an inflated section with a title, an add button and a list container.
 * onCreate builds the sections, then reads the RuleId extra, wraps each container in an
 * AdapterContainerBinder, wires the add buttons, loads the rule and attaches adapters. loadRule
 * must precede createAdapters because the adapters are built over the lists it assigns. Add
 * buttons append an empty entry and notify the matching adapter, and onDestroy filters the lists
 * and saves them back to the rule.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.addresses.AddressCollector;
import app.reflect.ViewBuilder;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.AdapterContainerBinder;
import com.elmelia.library.R;
import com.elmelia.preferences.AddressListAdapter;
import com.elmelia.preferences.SubjectListAdapter;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleService;
import holders.Holder;

import java.util.List;

public class RuleEditorMatchBy extends MdActivity {
	private RuleIdHolder ids = new RuleIdHolder();
	private Views views = new Views();

	private LayoutInflater inflater;

	private AdapterContainerBinder subjectSection;
	private AdapterContainerBinder senderSection;
	private AdapterContainerBinder recipientSection;

	private AddressListAdapter senderAdapter;
	private AddressListAdapter recipientAdapter;
	private SubjectListAdapter subjectAdapter;

	private RuleService rules = DependencyLocator.getInstance3(RuleService.class);
	private Rule rule;

	/**
	 * These starting lists are replaced in loadRule: subjects by a fresh list of Holder objects,
	 * senders and recipients by the rule's own lists.
	 */
	private List<Holder<String>> subjects = AndroidUtils.newArrayList();
	private List<String> senders = AndroidUtils.newArrayList();
	private List<String> recipients = AndroidUtils.newArrayList();
	private AddressCollector account;

	private void createAdapters() {
		subjectAdapter = new SubjectListAdapter(this, subjects);
		subjectSection.setAdapter(subjectAdapter);
		subjectAdapter.notifyDataSetChanged();

		senderAdapter = new AddressListAdapter(this, senders, account);
		senderSection.setAdapter(senderAdapter);
		senderAdapter.notifyDataSetChanged();

		recipientAdapter = new AddressListAdapter(this, recipients, account);
		recipientSection.setAdapter(recipientAdapter);
		recipientAdapter.notifyDataSetChanged();
	}

	private void bindAddButtons() {
		views.addSubjectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addSubjectFromClick(RuleEditorMatchBy.this);
			}
		});
		views.addSenderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addSenderFromClick(RuleEditorMatchBy.this);
			}
		});
		views.addRecipientButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addRecipientFromClick(RuleEditorMatchBy.this);
			}
		});
	}

	private void initAccount() {
		account = DependencyLocator.getInstance3(AddressCollector.class);
	}

	/**
	 * Keeps entries with any non-whitespace character, unchanged and untrimmed, so "  " is dropped
	 * and " a@b " is kept as is.
	 */
	private List<String> nonBlankStrings(List<String> senders) {
		List<String> result = AndroidUtils.newArrayList();
		for (String selected : senders) {
			if (selected.trim().length() > 0) {
				result.add(selected);
			}
		}
		return result;
	}

	/**
	 * A subject that AndroidUtils.isEmptyString reports empty is kept as it is; any other is kept
	 * only when it has at least 3 characters after trimming, e.g. " ab " (2) is dropped and "abc"
	 * is kept.
	 */
	private List<String> subjectStrings(List<Holder<String>> subjects) {
		List<String> result = AndroidUtils.newArrayList();
		for (Holder<String> selected : subjects) {
			String string = selected.value;
			if (AndroidUtils.isEmptyString(string)) {
				result.add(string);
				continue;
			}

			if (string.trim().length() >= 3) {
				result.add(string);
			}
		}
		return result;
	}

	/**
	 * Must run before createAdapters, which hands each adapter to these binders.
	 */
	protected void createListViews() {
		subjectSection = new AdapterContainerBinder(views.subjectList);
		senderSection = new AdapterContainerBinder(views.senderList);
		recipientSection = new AdapterContainerBinder(views.recipientList);
	}

	/**
	 * The new blank entry is only an editable slot; nonBlankStrings drops it on save if it is
	 * still blank.
	 */
	private void addRecipientField() {
		recipients.add("");
		recipientAdapter.notifyDataSetChanged();
	}

	private void addSenderField() {
		senders.add("");
		senderAdapter.notifyDataSetChanged();
	}

	private void addSubjectField() {
		subjects.add(new Holder<String>(""));
		subjectAdapter.notifyDataSetChanged();
	}

	private void loadRule() {
		rule = rules.getRule(ids.ruleId);

		subjects = AndroidUtils.newArrayList();
		for (String subject : rule.subject) {
			subjects.add(new Holder<String>(subject));
		}

		// senders and recipients now refer to the same list objects as the rule's fields, so
		// entries added by addSenderField and addRecipientField go into those lists directly;
		// subjects are separate Holder objects and reach the rule only through saveRule.
		senders = rule.senders;
		recipients = rule.recipients;
	}

	private void readRuleId() {
		Intent intent = getIntent();
		// A missing extra leaves ruleId at -1, which loadRule passes to getRule unchanged.
		ids.ruleId = intent.getIntExtra("RuleId", -1);
	}

	/**
	 * Subjects are converted back from Holders and filtered, and senders and recipients are
	 * filtered, before a single save.
	 */
	private void saveRule() {
		rule.setSubject(subjectStrings(subjects));
		rule.setSenders(nonBlankStrings(senders));
		rule.setRecipients(nonBlankStrings(recipients));
		rule.save();
	}

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorMatchBy.class);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	public static void launch(Context context, int ruleId) {
		start(context, ruleId);
	}

	/**
	 * Inflated with no parent and then added to root filling its width; the returned section view
	 * is where onCreate looks up the add_address button and the list container.
	 */
	public View createSection(ViewBuilder root, String title) {
		View view = inflater.inflate(R.layout.prefs_rule_editor_match_by_section, null);
		ViewBuilder.addChildView(root, view)
				.fillWidthWrapHeightDefault();
		((TextView) AndroidUtils.findViewByIdView(view, R.id.label)).setText(title);
		return view;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		CrashReporter.showPendingReport(this);

		setTitle(Strings.matchByTitle());

		Context context = getContext();
		inflater = AndroidUtils.getLayoutInflater(context);
		// The scroll view becomes the content view, and a vertical LinearLayout inside it holds
		// the three sections, so the whole editor scrolls as one.
		ViewBuilder root = ViewBuilder.wrap(new ScrollView(context));

		AndroidUtils.setContentViewWrapped(this, root);

		root = ViewBuilder.addChildView(root, new LinearLayout(context))
				.fillBothDefault()
				.setOrientation2(LinearLayout.VERTICAL);

		View view;

		view = createSection(root, Strings.subjectsLabel());
		views.addSubjectButton = AndroidUtils.findViewByIdView(view, R.id.add_address);
		views.subjectList = (LinearLayout) AndroidUtils.findViewByIdView(view, R.id.list);

		view = createSection(root, Strings.sendersLabel());
		views.addSenderButton = AndroidUtils.findViewByIdView(view, R.id.add_address);
		views.senderList = (LinearLayout) AndroidUtils.findViewByIdView(view, R.id.list);

		view = createSection(root, Strings.recipientsLabel());
		views.addRecipientButton = AndroidUtils.findViewByIdView(view, R.id.add_address);
		views.recipientList = (LinearLayout) AndroidUtils.findViewByIdView(view, R.id.list);

		// A failure in any setup step opens the error activity, and the steps after it are
		// skipped.
		try {

			initAccount();
			readRuleId();

			createListViews();

			bindAddButtons();

			loadRule();

			createAdapters();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		// Edits are written once, when the activity is destroyed; a failure while saving also goes
		// to the error activity.
		try {
			saveRule();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}

		super.onDestroy();
	}

	static void addSubjectFromClick(RuleEditorMatchBy activity) {
		activity.addSubjectField();
	}

	static void addSenderFromClick(RuleEditorMatchBy activity) {
		activity.addSenderField();
	}

	static void addRecipientFromClick(RuleEditorMatchBy activity) {
		activity.addRecipientField();
	}

	static class RuleIdHolder {
		public int ruleId;
	}

	static class Views {
		public LinearLayout subjectList;
		public LinearLayout senderList;
		public LinearLayout recipientList;
		public View addSubjectButton;
		public View addSenderButton;
		public View addRecipientButton;
		public Object extra;
	}
}
