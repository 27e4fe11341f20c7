/*
 * Seeds default rules into a given database. It adds one notification rule built from the stored
 * sound and LED preferences. It also adds one connection-management rule for each account whose
 * incomingId is above 0, using that account's connection mode and check interval. Each insertion
 * first counts the existing default rules and adds nothing if any exist, so running
 * addDefaultRules again does not create duplicates. createDefaultConnectionRule instead builds a
 * rule from freshly constructed AccountPreferences and saves it through Rule.save().
 */
package com.elmelia.rules;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Strings;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.AccountPreferencesDao;

import java.util.List;

public class DefaultRules {

	public static void addDefaultRules(SqlDatabase database) {
		Track.me("Bug5", "add_rules");
		addNotificationRule(database);
		addConnectionRules(database);
	}

	/**
	 * Marks the rule as default and copies the single stored connectionMode into both the 3G and
	 * the Wi-Fi mode.
	 */
	private static Rule createConnectionRule(String email, AccountPreferences preferences) {
		Rule m = new Rule();
		m.isDefault = true;
		m.name = Strings.getDefaultRuleName();
		m.group = RuleGroup.ConnectionManagement;
		m.email = email;
		m.connectionModeOn3G = m.connectionModeOnWifi = preferences.connectionMode;
		m.checkMailInterval = preferences.checkMailIntervalMinutes;
		return m;
	}

	private static int countDefaultRules(RuleRepository repo, RuleGroup group) {
		return repo.countDefaultRules(group);
	}

	private static int countDefaultRulesForEmail(RuleRepository repo, String email, RuleGroup group) {
		return repo.countDefaultRulesForEmail(group, email);
	}

	/**
	 * The per-email count makes this idempotent: an account that already has a default
	 * ConnectionManagement rule is left untouched.
	 */
	private static void addConnectionRuleFor(SqlDatabase database, String email) {
		RuleRepository repo = new RuleRepository(database);
		int count = countDefaultRulesForEmail(repo, email, RuleGroup.ConnectionManagement);
		if (count != 0) {
			return;
		}

		AccountPreferencesDao accountPreferencesDao = new AccountPreferencesDao(database);
		AccountPreferences preferences = accountPreferencesDao.loadByEmail(email);

		Rule rule = createConnectionRule(email, preferences);
		saveRule(repo, rule);
	}

	/**
	 * Unlike addConnectionRuleFor, this neither reads stored preferences nor checks for an
	 * existing default rule, and it saves through Rule.save() instead of a repository on a given
	 * database.
	 */
	public static void createDefaultConnectionRule(String email) {
		Track.me("Bug5", "createDefaultConnectionManagementRule(%s)", email);
		AccountPreferences preferences = new AccountPreferences();
		createConnectionRule(email, preferences).save();
	}

	private static void addConnectionRules(SqlDatabase database) {
		// Only accounts with incomingId > 0 get a connection rule.
		QueryBuilder q = new QueryBuilder(database);
		List<String> accounts = q
				.from("accounts")
				.select("email")
				.whereRaw("incomingId > 0")
				.toListWith(Readers.STRING);
		for (String email : accounts) {
			addConnectionRuleFor(database, email);
		}
	}

	/**
	 * Unlike the connection rules, the notification default is checked per group, not per email,
	 * so at most one is added regardless of account count.
	 */
	private static void addNotificationRule(SqlDatabase database) {
		SoundSettings ss = readNotificationSound(database);
		RuleRepository repo = new RuleRepository(database);

		RuleGroup group = RuleGroup.Notification;
		int count = countDefaultRules(repo, group);
		if (count != 0) {
			return;
		}

		Rule rule = new Rule();
		rule.isDefault = true;
		rule.name = Strings.getDefaultRuleName();
		rule.group = group;

		rule.soundUri = ss.soundUri;
		rule.ledColor = ss.ledColor;

		saveRule(repo, rule);
	}

	/**
	 * Reads a single preferences row. When no row comes back, the default SoundSettings is used,
	 * which leaves soundUri null and keeps the field's initial ledColor.
	 */
	private static SoundSettings readNotificationSound(SqlDatabase database) {
		QueryBuilder q = new QueryBuilder(database);
		SoundSettings ss = q.from("preferences")
				.select("soundUri, ledColor")
				.single(new CursorReader<SoundSettings>() {
					@Override
					public SoundSettings read(Cursor e) {
						com.elmelia.database.CursorReader r = new com.elmelia.database.CursorReader(e);
						SoundSettings v = new SoundSettings();
						v.soundUri = r.readString();
						// readIntOr keeps the initial ledColor as the fallback value.
						v.ledColor = r.readIntOr(v.ledColor);
						return v;
					}
				});
		if (ss == null) {
			ss = new SoundSettings();
		}
		return ss;
	}

	private static void saveRule(RuleRepository repo, Rule rule) {
		repo.save(rule);
	}

	/**
	 * Carries the two values copied from the preferences table into the default notification rule.
	 */
	private static class SoundSettings {
		protected String soundUri;
		protected Integer ledColor = 0xFF0000FF;
	}
}
