/*
 * Builds a plain-text diagnostics report covering device and package info, global preferences,
 * each account's preferences, and then notification, connection-management and mail-filtering
 * rules. buildReport starts a fresh output buffer, fetches all rules and account emails once, and
 * passes them to the rule sections. Every line goes through writeLine, which prefixes the current
 * indent. Indentation is a stack of pushed strings whose concatenation is the indent, and each
 * push is paired with a pop in a finally block so nested sections stay balanced. The public rule
 * writers append to the buffer that buildReport creates, so they rely on it having been started.
 */
package com.elmelia;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.BugReportCollector;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.ColorNames;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleFilters;
import com.elmelia.rules.RuleFormatter;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.RuleUtils;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class DiagnosticsReport {
	/**
	 * Report text, replaced by a new builder at the start of each buildReport call so that a
	 * reused instance does not carry over earlier output.
	 */
	private StringBuilder output;
	/**
	 * Always the concatenation of indentParts in push order, and only spaces, since every pushed
	 * piece is built from INDENT.
	 */
	private String currentIndent = "";
	private static final String INDENT = "  ";
	/**
	 * Stack of indent pieces; popIndent removes the last one and trims exactly its length off
	 * currentIndent, so a multi-level push comes off in one pop.
	 */
	private List<String> indentParts = AndroidUtils.newArrayList();

	public String buildReport() {
		output = new StringBuilder();
		// Rules are fetched once here and shared by the three rule sections, each of which filters
		// the full list itself.
		RuleService rulesService = DependencyLocator.getInstance3(RuleService.class);
		List<Rule> rules = rulesService.getAllRules();
		// The same email list drives both the per-account preference blocks and the per-account
		// filtering of connection and mail rules.
		List<String> accountNames = AccountHelper.getEmailList();
		
		writeDeviceInfo();
		writeGlobalPreferences(Preferences.getCurrent());
		
		writeTitle("Account preferences");
		writeBlankLine();
		// Account blocks sit one level in; writeAccountPreferences pushes no indent of its own and
		// relies on literal leading spaces inside its lines.
		indent();
		try {
			for (String email : accountNames) {
				writeAccountPreferences(AccountPreferences.forEmail(email));
			}
		} finally {
			popIndent();
		}

		// Notification rules are listed across all accounts, while connection and mail rules are
		// grouped under each email.
		writeNotificationRules(rules);
		writeConnectionRules(accountNames, rules);
		writeMailRules(accountNames, rules);
		
		return output.toString();
	}

	private void writeGlobalPreferences(Preferences p) {
		// The section title is written before indent() so it stays at the outer level, and only
		// its contents move one level in.
		writeTitle("Global preferences");
		writeBlankLine();
		indent();
		try {
			writeTitle("General Settings");
			writeCheckbox("New nav mode", p.isNewNavigationMode);
			writeLabelValue("Color theme > theme", themeName(p.theme));
			writeLabelValue("Color theme > accent", AppUtils.colorName(p.accent));
			writeCheckbox("Show combined inbox", p.showCombinedInbox);
			writeLabelValue("Default account to open", p.defaultAccountToOpen);
			writeCheckbox("Always show checkboxes", p.oldCheckboxes);
			writeCheckbox("Show navigation drawer on open from icon", p.showNavigationDrawerOnOpen);
			writeCheckbox("Back twice to exit", p.backTwiceToExit);
			
			writeLine("");
			writeTitle("Encryption Plugin");
			writeCheckbox("show_cryptography_bar_on_compose_screen", p.showCryptoBarOnComposeScreen);
			writeCheckbox("Ignore encryption if one of recipients has no key", p.ignoreEncryptionIfCanNotEncrypt);
			
			writeLine("");
			writeTitle("Messages list");
			writeCheckbox("Conversation mode", p.isConversationMode);
			writeCheckbox("Show sent in conversation", p.showSentInConversations);
			writeCheckbox("Split screen in landscape mode", p.splitInLandscape);
			writeCheckbox("Split screen in portrait mode", p.splitInPortrait);
			writeCheckbox("Show grouping by date", p.showGroupingByDate);
			writeCheckbox("Confirm delete", p.confirmDelete);
			writeCheckbox("Prompt for delete options", p.promptForDeleteOptions);
			writeCheckbox("Show sent items having delivery reports in the inbox", p.showSentHavingReports);
			writeCheckbox("Highlight selected", p.highlightSelected);
			
			writeLine("");
			writeTitle("Message screen");
			writeCheckbox("Show web images", p.autoShowWebImages);
			writeCheckbox("Mobile view", p.isMobileView);
			writeCheckbox("Auto expand receivers list", p.autoExpandReceiversInView);

			writeTitle("Compose");
			writeCheckbox("Auto-save drafts", p.autoSaveDrafts);
			writeCheckbox("Confirm send", p.confirmSend);
			writeCheckbox("Show dividers", p.composeShowDividers);
			
			writeTitle("Notification settings");
			writeCheckbox("Show separate notifications for each account", p.separateNotifications);
			writeCheckbox("Notify once", p.notifyOnce);
			writeCheckbox("Show subject in notification", p.showSubjectInNotification);
			writeCheckbox("Show body in notification", p.showBodyInNotification);
			
			// Channel lines carry their own two leading spaces instead of using writeCheckbox, so
			// they print without the blank line that writeCheckbox adds after each box.
			writeLine("Notification channels:");
			writeLine("  [%s] Sound", checkMark(p.sound));
			writeLine("  [%s] Vibration", checkMark(p.vibration));
			writeLine("  [%s] LED", checkMark(p.led));
			writeLine("  [%s] Icon", checkMark(p.icon));

			writeBlankLine();
			writeLine("Notification actions:");
			// All actions go on a single line, separated by a comma and a space.
			writeLine("  %s", joinList(p.notificationActions));

			writeBlankLine();
			writeTitle("Advanced");
			writeCheckbox("Disable SSL certificates check", p.disableCertsCheck);
			writeCheckbox("S-Pen device", p.isSPenDevice);
			writeCheckbox("RulesLogging", p.rulesLogging);
		} finally {
			popIndent();
		}
	}

	private void writeAccountPreferences(AccountPreferences ap) {
		writeTitle(String.format("Account: %s", ap.email));
		writeBlankLine();
		
		writeTitle("Pre-load and index");
		// Exactly one radio is marked when indexingMode is 1, 2 or 3; any other value leaves all
		// three empty.
		int mode = ap.indexingMode;
		writeLine("  (%s) Don't save mail text", radioMark(mode == 1));
		writeLine("  (%s) Save and index opened mail text", radioMark(mode == 2));
		writeLine("  (%s) Pre-load and index all new messages", radioMark(mode == 3));
		writeLine("");
		writeLine("  [%s] Do not pre-load messages older than", checkMark(ap.limitDaysToPreload));
		// The day count is printed whether or not the limit checkbox is ticked.
		writeLine("    %s days", ap.daysToPreload);
		
		writeLine("");
		writeTitle("Basic settings");
		
		writeItem("Delete sync options");
		
		// Two levels are pushed as one piece, putting these checkboxes four spaces deeper than the
		// surrounding lines and below the item text that writeItem indents by two; the single
		// popIndent below removes both levels.
		indentLevels(2);
		try {
			// The flag is inverted here: the box is ticked when deleteOnPhoneOnly is false, that
			// is, when deletions on the device also reach the server.
			writeLine("[%s] When removed on Device delete on Server", checkMark(!ap.deleteOnPhoneOnly));
			writeLine("[%s] When removed on Server delete on Device", checkMark(ap.deleteOnPhoneWhenRemovedOnServer));
		} finally {
			popIndent();
		}

		writeBlankLine();
		
		// Each folder shows as "name (path)", or as n/a when neither part is set.
		writeLabelValue("Trash folder", formatPair(ap.trashName, ap.trashFolder));
		writeLabelValue("Spam folder", formatPair(ap.spamName, ap.spamFolder));
		writeLabelValue("Drafts folder", formatPair(ap.draftsName, ap.draftsFolder));
		writeLabelValue("Archive folder", formatPair(ap.archiveName, ap.archiveFolder));
		writeLabelValue("Sent folder", formatPair(ap.sentName, ap.sentFolder));
		
		writeCheckbox("Save sent mail on device", ap.saveSentOnPhone);
		
		// Only whether a value is present is reported, never its text; see describeSpecified.
		writeLabelValue("Signature", describeSpecified(ap.signature));
		writeLabelValue("Auto Cc", describeSpecified(ap.autoCc));
		writeLabelValue("Auto Bcc", describeSpecified(ap.autoBcc));
		writeLabelValue("Reply-To", describeSpecified(ap.replyTo));

		writeCheckbox("Request delivery report", ap.requestDeliveryReport);
		writeCheckbox("Request read receipt", ap.requestReadReceipt);
	}
	
	private void writeDeviceInfo() {
		// The report object is filled by BugReportCollector.collect before any of its fields are
		// read.
		BugReport p = new BugReport();
		BugReportCollector.collect(p, false);
		
		writeTitle("About device");
		writeBlankLine();
		
		indent();
		try {
			writeTitle("Package");
			writeLabelValue("version", p.package_version);
			writeLabelValue("name", p.package_name);
			writeBlankLine();

			writeTitle("OS");
			writeLabelValue("release", p.version_release);
			writeLabelValue("sdk", p.version_sdk);
			writeLabelValue("incremental", p.version_incremental);
			writeBlankLine();
			
			writeTitle("Device");
			writeLabelValue("board", p.board);
			writeLabelValue("brand", p.brand);
			writeLabelValue("model", p.model);

			writeLine("");
			writeTitle("User");
			writeLabelValue("locale", p.locale);
			writeLine("");
		} finally {
			popIndent();
		}
	}
	
	private void writeItem(String text) {
		writeLine("  %s", text);
		writeLine("");
	}

	/**
	 * Puts the label two spaces in and the value four spaces in, then adds a blank line; under one
	 * indent level, label "sdk" with value "30" gives "    sdk", "      30" and a line holding
	 * only the indent.
	 */
	private void writeLabelValue(String l, String v) {
		writeLine("  %s", l);
		writeLine("    %s", v);
		writeLine("");
	}
	
	/**
	 * Renders as "  [x] label" when true and "  [ ] label" when false, followed by a blank line.
	 */
	private void writeCheckbox(String l, boolean v) {
		writeLine("  [%s] %s", checkMark(v), l);
		writeLine("");
	}

	private void indent() {
		pushIndent(INDENT);
	}
	
	/**
	 * Builds count copies of INDENT as one string, so count 2 pushes four spaces that a single
	 * popIndent undoes; count 0 pushes an empty piece that still needs its own pop.
	 */
	private void indentLevels(int count) {
		StringBuilder p = new StringBuilder();
		for (int i = 0; i < count; ++i) {
			p.append(INDENT);
		}
		pushIndent(p.toString());
	}

	private void popIndent() {
		String indent = AndroidUtils.removeLast(indentParts);
		// Cuts the popped piece's length off the end, which matches because pushIndent only ever
		// appends to currentIndent.
		currentIndent = currentIndent.substring(0, currentIndent.length() - indent.length());
	}

	private void pushIndent(String indent) {
		indentParts.add(indent);
		currentIndent += indent;
	}

	private void writeBlankLine() {
		writeLine("");
	}

	/**
	 * Writes the indent, then the formatted text, then a newline, so a blank line still carries
	 * the indent spaces. currentIndent is passed as a format string, which works because it holds
	 * only spaces.
	 */
	private void writeLine(String formatString, Object... args) {
		AppUtils.appendFormatted(output, currentIndent);
		AppUtils.appendFormatted(output, formatString, args);
		AppUtils.appendFormatted(output, "\n");
	}

	/**
	 * Nests three indent levels (section, account and rule), each released in its own finally.
	 */
	public void writeMailRules(List<String> accounts, List<Rule> allRules) {
		writeTitle("Mail rules:");
		writeBlankLine();

		indent();
		try {
			for (String account : accounts) {
				writeLine("Email: %s", account);
				writeBlankLine();
				indent();
				try {
					// Keeps only MailFiltering rules for this email and sorts them; numbering
					// restarts at 1 for every account.
					List<Rule> rules = RuleFilters.filterByGroupAndEmail(allRules, RuleGroup.MailFiltering, account);
					RuleUtils.sortRules(rules);
					int i = 1;
					for (Rule r : rules) {
						writeLine("%s. %s", i++, r.name);
						writeBlankLine();
						indent();
						try {
							writeLine("Rule name");
							writeLine("  %s", r.name);
							writeBlankLine();

							writeLine("Days");
							writeLine("  %s", RuleFormatter.getDaysText(r));
							writeBlankLine();

							writeLine("Time");
							writeLine("  %s", RuleFormatter.getTimeRange(r));
							writeBlankLine();
							
							writeLine("Match by: ");
							writeBlankLine();
							
							writeLine("  Subjects:");
							// Writes one line per subject; an empty list leaves just the heading
							// followed by the blank line.
							for (String subject : r.subject) {
								writeLine("    %s", subject);
							}
							writeBlankLine();

							writeLine("  Senders:");
							for (String sender : r.senders) {
								writeLine("    %s", sender);
							}
							writeBlankLine();

							writeLine("  Actions:");
							writeBlankLine();
							
							writeLine("    Move");
							// The move target goes through formatPair, so a rule with neither a
							// name nor a path shows n/a.
							writeLine("      %s", formatPair(r.moveTargetName, r.moveTargetPath));
							writeBlankLine();

							writeLine("    Notification sound");
							writeLine("      %s", r.soundUri);
							writeBlankLine();

							writeLine("    Notification icon");
							writeLine("      %s", RuleFormatter.getIconName(r.notificationIcon));
							writeBlankLine();
						} finally {
							popIndent();
						}
					}
				} finally {
					popIndent();
				}
			}
		} finally {
			popIndent();
		}
	}

	public void writeConnectionRules(List<String> accounts, List<Rule> allRules) {
		writeTitle("Connection management:");
		writeBlankLine();
		indent();
		try {
			for (String account : accounts) {
				writeLine("Email: %s", account);
				writeBlankLine();
				indent();
				try {
					List<Rule> rules = RuleFilters.filterByGroupAndEmail(allRules, RuleGroup.ConnectionManagement, account);
					RuleUtils.sortRules(rules);
					int i = 1;
					for (Rule r : rules) {
						writeLine("%s. %s", i++, r.name);
						writeBlankLine();
						indent();
						try {
							writeLine("Rule name");
							writeLine("  %s", r.name);
							writeBlankLine();

							writeLine("Days");
							writeLine("  %s", RuleFormatter.getDaysText(r));
							writeBlankLine();

							writeLine("Time");
							writeLine("  %s", RuleFormatter.getTimeRange(r));
							writeBlankLine();

							writeLine("Connection management: ");
							
							writeLine("  Wi-Fi");
							// Connection codes map to radios: 1 marks instant sync, 4 marks
							// periodic and 3 marks on request; any other code marks none.
							writeLine("    (%s) Stay connected for instant synchronization", radioMark(r.connectionModeOnWifi == 1));
							writeLine("    (%s) Synchronize periodically", radioMark(r.connectionModeOnWifi == 4));
							writeLine("    (%s) Synchronize only when I ask", radioMark(r.connectionModeOnWifi == 3));
							writeBlankLine();
							
							writeLine("  GPRS, 3G, etc");
							writeLine("    (%s) Stay connected for instant synchronization", radioMark(r.connectionModeOn3G == 1));
							writeLine("    (%s) Synchronize periodically", radioMark(r.connectionModeOn3G == 4));
							writeLine("    (%s) Synchronize only when I ask", radioMark(r.connectionModeOn3G == 3));
							writeBlankLine();
							
							writeLine("  Sleep mode settings");
							// Sleep modes 1 to 3 each mark one radio; any other value marks none.
							writeLine("    (%s) Let device sleep", radioMark(r.sleepMode == 1));
							writeLine("    (%s) Check mail periodically while sleep", radioMark(r.sleepMode == 2));
							writeLine("    (%s) Prevent sleep mode", radioMark(r.sleepMode == 3));
							writeBlankLine();
							
							writeLine("  Interval (minutes)");
							writeLine("    %s", r.checkMailInterval);
							writeBlankLine();

							writeBlankLine();
						} finally {
							popIndent();
						}
					}
				} finally {
					popIndent();
				}
			}
		} finally {
			popIndent();
		}
	}

	public void writeNotificationRules(List<Rule> allRules) {
		// Unlike the other rule sections, this one pushes no indent and adds no blank line after
		// the title; the nesting comes from literal spaces in each line.
		writeTitle("Notification rules:");
		
		List<Rule> rules = RuleFilters.filterByGroup(allRules, RuleGroup.Notification);
		RuleUtils.sortRules(rules);
		
		int i = 1;
		for (Rule r : rules) {
			writeLine("%s. %s", i++, r.name);
			writeBlankLine();
			
			writeLine("  Rule name");
			writeLine("    %s", r.name);
			writeBlankLine();

			writeLine("  Days");
			writeLine("    %s", RuleFormatter.getDaysText(r));
			writeBlankLine();

			writeLine("  Time");
			writeLine("    %s", RuleFormatter.getTimeRange(r));
			writeBlankLine();

			writeLine("  Accounts");
			writeLine("    [%s] All accounts", checkMark(r.isAnyAccount));
			writeBlankLine();
			
			// For a rule not bound to all accounts, every account from a fresh getEmailList call
			// is listed and ticked when the rule's accounts contain it.
			if (!r.isAnyAccount) {
				for (String email : AccountHelper.getEmailList()) {
					writeLine("    [%s] %s", checkMark(r.accounts.contains(email)), email);
				}

				writeBlankLine();
			}

			writeLine("  Notifications");
			writeLine("    %s", RuleFormatter.getOptionsText(r));
			writeBlankLine();

			writeLine("  Notification sound");
			writeLine("    %s", r.soundUri);
			writeBlankLine();

			writeLine("  LED color");
			writeLine("    %s", ColorNames.getColorName(r.ledColor));
			writeBlankLine();

			writeLine("  Notification icon");
			writeLine("    %s", RuleFormatter.getNotificationIconName(r));
			writeBlankLine();
		}
	}
	
	/**
	 * Frames the title between two dashed lines, all three written at the current indent.
	 */
	private void writeTitle(String title) {
		writeLine("-------------------");
		writeLine("%s", title);
		writeLine("-------------------");
	}

	private static String checkMark(boolean v) {
		// A space for false keeps the bracket width fixed, so the boxes line up in columns.
		return v ? "x" : " ";
	}

	private static String radioMark(boolean v) {
		return v ? "o" : " ";
	}
	
	/**
	 * Theme 1 maps to Light and 2 maps to Dark; any other value prints as an empty string.
	 */
	private String themeName(int theme) {
		if (theme == 1) {
			return "Light";
		} else if (theme == 2) {
			return "Dark";
		} else {
			return "";
		}
	}
	
	/**
	 * Returns n/a only when both values are null; otherwise returns "name (value)", so ("Trash",
	 * "INBOX.Trash") gives "Trash (INBOX.Trash)", and a single null prints as the word null.
	 */
	private String formatPair(String name, String value) {
		if (name == null && value == null) {
			return "n/a";
		} else {
			return String.format("%s (%s)", name, value);
		}
	}
	
	private String describeSpecified(String s) {
		// Hides the content: an empty value reports <empty>, and any other value reports
		// <specified>.
		if (AndroidUtils.isEmptyString(s)) {
			return "<empty>";
		} else {
			return "<specified>";
		}
	}

	private static <T> String joinList(List<T> list) {
		return StringUtils.join(list, ", ");
	}
}
