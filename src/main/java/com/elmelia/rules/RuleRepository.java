/*
 * Maps Rule objects to and from the "rules" table through QueryBuilder. Reads select ALL_COLUMNS
 * and pass each row through rowReader to readRule(). save() inserts when id is -1 and updates by
 * id otherwise, and both paths build their values with fillValues(). Collections are encoded for
 * storage: accounts are comma-joined, days become a bitmask, and the subject, sender and recipient
 * lists go through DbUtils.joinBase64 and splitToList.
 */
package com.elmelia.rules;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.utils.WeekDays;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.Readers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuleRepository {
	private SqlDatabase database;
	/**
	 * rulesQuery() hands this reader to every builder, so toList() and first() yield Rule objects.
	 */
	private com.elmelia.database.readers.CursorReader<Rule> rowReader = new com.elmelia.database.readers.CursorReader<Rule>() {
		@Override
		public Rule read(Cursor cursor) {
			return mapRule(RuleRepository.this, cursor);
		}
	};

	static Rule mapRule(RuleRepository repo, Cursor cursor) {
		return repo.readRule(cursor);
	}

	/**
	 * The injected constructor binds to the default database. The other constructor lets callers
	 * such as DefaultRules work on a specific database.
	 */
	@Inject
	public RuleRepository() {
		database = DatabaseProvider.getDefaultDatabase();
	}

	public RuleRepository(SqlDatabase db) {
		database = db;
	}

	public final static String ID = "id";
	public final static String NAME = "name";
	public final static String PRIORITY = "priority";
	public final static String EMAIL = "email";
	public final static String IS_DEFAULT = "isDefault";
	public final static String IS_ANY_TIME = "isAnyTime";
	public final static String START_TIME = "startTime";
	public final static String END_TIME = "endTime";
	public final static String IS_ANY_ACCOUNT = "isAnyAccount";
	public final static String ACCOUNTS = "accounts";
	public final static String DAYS_OF_WEEK = "daysOfWeek";
	public final static String SOUND = "sound";
	public final static String VIBRATION = "vibration";
	public final static String LIGHT = "light";
	public final static String ICON = "icon";
	public final static String SOUND_URI = "soundUri";
	public final static String LED_COLOR = "ledColor";
	public final static String NOTIFICATION_ICON = "notificationIcon";
	public final static String SUBJECT = "subject";
	public final static String SENDER = "sender";

	/**
	 * The brackets quote the column name, because GROUP is an SQL keyword.
	 */
	public final static String GROUP = "[group]";

	public final static String RECIPIENTS = "recipients";
	public final static String TEXT_HTML = "textHtml";
	public final static String MOVE_TARGET_PATH = "moveTargetPath";
	public final static String MOVE_TARGET_NAME = "moveTargetName";
	public static final String CONNECTION_MODE_ON_WIFI = "connectionModeOnWifi";
	public static final String CONNECTION_MODE = "connectionMode";
	public static final String CHECK_MAIL_INTERVAL = "checkMailInterval";
	public static final String SLEEP_MODE = "sleepMode";
	public static final String IS_DISABLED = "isDisabled";

	/**
	 * readRule() reads columns in exactly this order, so a column added here must be read at the
	 * same position there.
	 */
	private static final String[] ALL_COLUMNS = new String[] { ID, NAME, PRIORITY, GROUP,
			EMAIL, IS_DEFAULT, IS_ANY_TIME, START_TIME, END_TIME,
			IS_ANY_ACCOUNT, ACCOUNTS, DAYS_OF_WEEK, SOUND, VIBRATION,
			LIGHT, ICON, SOUND_URI, LED_COLOR, NOTIFICATION_ICON, SUBJECT, SENDER, RECIPIENTS,
			MOVE_TARGET_PATH, MOVE_TARGET_NAME, CONNECTION_MODE_ON_WIFI,
			CONNECTION_MODE, CHECK_MAIL_INTERVAL, SLEEP_MODE, IS_DISABLED, TEXT_HTML };

	/**
	 * The read calls follow ALL_COLUMNS one for one. Booleans fall back to the Rule field's
	 * initial value.
	 */
	private Rule readRule(Cursor e) {
		CursorReader r = new CursorReader(e);
		Rule m = new Rule();
		m.id = r.readInt();
		m.name = r.readString();
		m.priority = r.readInt();
		m.group = RuleGroup.fromCode(r.readInt());
		m.email = r.readString();
		m.isDefault = r.readBoolean(m.isDefault);
		m.isAnyTime = r.readBoolean(m.isAnyTime);
		m.startTime = r.readDate();
		m.endTime = r.readDate();
		m.isAnyAccount = r.readBoolean(m.isAnyAccount);
		m.accounts = parseAccounts(r.readString());
		m.days = bitsToDays(r.readInt());
		m.isSoundOn = r.readBoolean(m.isSoundOn);
		m.isVibrationOn = r.readBoolean(m.isVibrationOn);
		m.isLightOn = r.readBoolean(m.isLightOn);
		m.isIconOn = r.readBoolean(m.isIconOn);
		m.soundUri = r.readString();
		// A missing LED color and a stored -1 both read back as null, which matches fillValues()
		// writing null for a null color.
		int ledColor = r.readIntOr(-1);
		if (ledColor == -1) {
			m.ledColor = null;
		} else {
			m.ledColor = ledColor;
		}
		m.notificationIcon = r.readInt();
		m.subject = DbUtils.splitToList(r.readString());
		m.senders = DbUtils.splitToList(r.readString());
		m.recipients = DbUtils.splitToList(r.readString());
		m.moveTargetPath = r.readString();
		m.moveTargetName = r.readString();
		// The CONNECTION_MODE column holds the 3G mode, which is the counterpart of the write in
		// fillValues().
		m.connectionModeOnWifi = r.readInt();
		m.connectionModeOn3G = r.readInt();
		m.checkMailInterval = r.readInt();
		m.sleepMode = r.readInt();
		m.isDisabled = r.readBoolean(m.isDisabled);
		m.textHtml = r.readString();
		return m;
	}

	/**
	 * Splits on commas into a set, so duplicate entries collapse. Java's split turns an empty
	 * string into one empty element, so an empty column yields a set holding "".
	 */
	private HashSet<String> parseAccounts(String s) {
		HashSet<String> accounts = new HashSet<String>();
		String[] parts = s.split(",");
		for (String part : parts) {
			accounts.add(part);
		}
		return accounts;
	}

	/**
	 * Day d is present when bit (1 << d) is set; shift binds tighter than &. For example, a mask
	 * of 6 (binary 110) yields days 1 and 2, if they appear in WeekDays.ALL_DAYS.
	 */
	private HashSet<Integer> bitsToDays(int daysOfWeek) {
		HashSet<Integer> days = new HashSet<Integer>();
		for (int day : WeekDays.ALL_DAYS) {
			if ((1 << day & daysOfWeek) != 0) {
				days.add(day);
			}
		}
		return days;
	}

	/**
	 * The group is matched by its numeric code rendered as a string, plus the default flag.
	 */
	public int countDefaultRules(RuleGroup group) {
		return rulesQuery()
				.whereEquals(GROUP, "" + group.getCode())
				.whereEquals(IS_DEFAULT, Boolean.TRUE)
				.count();
	}

	public List<Rule> getAllRules() {
		List<Rule> rules = rulesQuery().selectColumns(ALL_COLUMNS).toList();
		return rules;
	}

	public List<Rule> getRulesForGroup(RuleGroup group) {
		List<Rule> rules = rulesQuery().selectColumns(ALL_COLUMNS).whereEquals(GROUP, "" + group.getCode()).toList();
		return rules;
	}

	public List<Rule> getRulesForGroupAndEmail(RuleGroup group, String email) {
		List<Rule> rules = rulesQuery()
				.selectColumns(ALL_COLUMNS)
				.whereEquals(GROUP, "" + group.getCode())
				.whereEquals(EMAIL, email)
				.toList();
		return rules;
	}

	public Rule getRuleById(int id) {
		return (Rule) rulesQuery().selectColumns(ALL_COLUMNS).whereEquals(ID, "" + id).first();
	}

	public int countDefaultRulesForEmail(RuleGroup group, String email) {
		return rulesQuery()
				.whereEquals(GROUP, "" + group.getCode())
				.whereEquals(EMAIL, email)
				.whereEquals(IS_DEFAULT, Boolean.TRUE)
				.count();
	}

	public void removeById(int id) {
		Track.me("Bug5", "RuleRepository / removeById(%s)", id);
		rulesQuery()
				.delete("rules")
				.whereEquals(ID, "" + id)
				.execute();
	}

	public void removeByName(RuleGroup group, String email, String name) {
		rulesQuery()
				.delete("rules")
				.whereEquals(NAME, name)
				.whereEquals(GROUP, "" + group.getCode())
				.whereEquals(EMAIL, email)
				.execute();
	}

	/**
	 * An id of -1 marks a rule not yet stored. Any other id updates the existing row.
	 */
	public void save(Rule rule) {
		Track.me("Bug5", "RuleRepository / save() / { %s, %s, %s, %s } ", rule.id, rule.group, rule.email, rule.name);
		if (rule.id == -1)
			insertRule(rule);
		else
			updateRule(rule);
		Track.me("Bug5", "RuleRepository / save() / done / { %s, %s, %s, %s } ", rule.id, rule.group, rule.email, rule.name);
	}

	/**
	 * Reading the minimum priority, inserting, and fetching the generated id share one
	 * transaction, so the new priority and the id belong to this insert. For example, with a
	 * current minimum of 3 the new rule gets 2. An exception skips setTransactionSuccessful, and
	 * endTransaction still runs in finally.
	 */
	private void insertRule(Rule rule) {
		database.beginTransaction();
		try {
			rule.priority = getLowestPriority() - 1;
			fillValues(rule).insert().execute();
			rule.id = DbUtils.getLastInsertId(database);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * The full priority listing is queried only while the Bug5 track is enabled. The returned
	 * value comes from the separate MIN(priority) query.
	 */
	private int getLowestPriority() {
		Track.me("Bug5", "getLowestPriority()");
		if (Track.isEnabled("Bug5")) {
			List<Integer> rr = rulesQuery()
					.select("priority")
					.toListWith(Readers.NULLABLE_INTEGER);
			Track.me("Bug5", "getLowestPriority() / (%s)", StringUtils.join(rr, ", "));
		}

		Integer minPriority = rulesQuery()
				.select("MIN(priority)")
				.single(Readers.INTEGER);
		Track.me("Bug5", "getLowestPriority() / minPriority = %s", minPriority);
		return minPriority;
	}

	/**
	 * Each call returns a fresh builder bound to the rules table and rowReader, so where and set
	 * clauses never carry over between queries.
	 */
	private QueryBuilder rulesQuery() {
		return new QueryBuilder(database, "rules", rowReader);
	}

	private String joinAccounts(Set<String> accounts) {
		return StringUtils.join(accounts, ",");
	}

	/**
	 * This is the inverse of bitsToDays; for example, {1, 2} becomes 1<<1 | 1<<2 = 6.
	 */
	private int daysToBits(Set<Integer> days) {
		int bits = 0;
		for (Integer i : days) {
			bits |= 1 << i;
		}
		return bits;
	}

	/**
	 * Used for both insert and update. The id is never set here: inserts take it from the
	 * database, and updates match it in a where clause. Booleans are stored as their
	 * "true"/"false" text, and the 3G mode goes into the CONNECTION_MODE column.
	 */
	private QueryBuilder fillValues(Rule e) {
		return rulesQuery()
				.set(NAME, e.name)
				.set(PRIORITY, "" + e.priority)
				.set(GROUP, "" + e.group.getCode())
				.set(EMAIL, e.email)
				.set(IS_DEFAULT, "" + e.isDefault)
				.set(IS_ANY_TIME, "" + e.isAnyTime)
				.set(START_TIME, DbUtils.dateToString(e.startTime))
				.set(END_TIME, DbUtils.dateToString(e.endTime))
				.set(IS_ANY_ACCOUNT, "" + e.isAnyAccount)
				.set(ACCOUNTS, joinAccounts(e.accounts))
				.set(DAYS_OF_WEEK, "" + daysToBits(e.days))
				.set(SOUND, "" + e.isSoundOn)
				.set(VIBRATION, "" + e.isVibrationOn)
				.set(LIGHT, "" + e.isLightOn)
				.set(ICON, "" + e.isIconOn)
				.set(SOUND_URI, e.soundUri)
				.set(LED_COLOR, e.ledColor != null ? "" + e.ledColor : null)
				.set(NOTIFICATION_ICON, e.notificationIcon)
				.set(SUBJECT, DbUtils.joinBase64(e.subject))
				.set(SENDER, DbUtils.joinBase64(e.senders))
				.set(RECIPIENTS, DbUtils.joinBase64(e.recipients))
				.set(MOVE_TARGET_PATH, e.moveTargetPath)
				.set(MOVE_TARGET_NAME, e.moveTargetName)
				.set(CONNECTION_MODE_ON_WIFI, "" + e.connectionModeOnWifi)
				.set(CONNECTION_MODE, "" + e.connectionModeOn3G)
				.set(CHECK_MAIL_INTERVAL, "" + e.checkMailInterval)
				.set(SLEEP_MODE, "" + e.sleepMode)
				.set(IS_DISABLED, e.isDisabled)
				.set(TEXT_HTML, e.textHtml);
	}

	/**
	 * Writes the priority carried on the rule as is; only inserts compute a new one.
	 */
	private void updateRule(Rule e) {
		QueryBuilder e2 = fillValues(e);
		e2
				.update("rules")
				.whereEquals(ID, "" + e.id)
				.execute();
	}
}
