/*
 * Rebuilds an ExportedData object from exported XML by filling model objects through reflection. A
 * start tag for a container such as "account", "rule" or "group" creates a fresh object in the
 * matching field, and each text event stores the latest text. Every end tag first tries to set
 * that text on the public field named after the tag on the innermost open object, then, for a
 * container tag, attaches the finished object to its parent or to data and clears the field.
 * convertValue turns the text into the field's declared type, including sets, lists and types
 * built from integer codes.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.xml.XmlDocumentHandler;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.addressbook.GroupMember;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.PrintMode;
import com.elmelia.RuleAction;
import com.elmelia.SignatureSettings;
import com.elmelia.models.Bookmark;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.StorageLocation;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.templates.QuickResponse;
import com.elmelia.utils.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class ExportedDataParser extends XmlDocumentHandler {

	/**
	 * Each of these fields is non-null only while its element is open; setFieldOnCurrent picks the
	 * innermost one by checking them in a fixed order.
	 */
	private ExportedAccount account;
	private ProviderSettings incoming;
	private ProviderSettings outgoing;
	private Preferences globalPrefs;
	private AccountPreferences accountPrefs;
	private Rule rule;
	private Group group;
	private GroupMember address;
	private Bookmark bookmark;
	private QuickResponse quickResponse;
	/**
	 * Latest text seen; reset at each start tag, so an element with no text gives null.
	 */
	private String text;
    private AccountSignatureRow signature;
    private CryptoSettingsRow cryptoSettings;

    /**
     * Chooses the conversion by the field's declared type: "true" becomes true for a boolean and
     * "42" becomes 42 for an int. Only String, Integer, Date, RuleAction and SignatureSettings
     * turn null text into null; the numeric parses throw on null.
     */
    private Object convertValue(Class<?> fieldType, Class<?> elementType, String text) {
		if (fieldType.equals(String.class)) {
			return text;
		} else if (fieldType.equals(boolean.class)) {
			return Boolean.parseBoolean(text);
		} else if (fieldType.equals(int.class)) {
			return Integer.parseInt(text);
		} else if (fieldType.equals(Integer.class)) {
			if (text == null) {
				return null;
			}
			return Integer.parseInt(text);
		} else if (fieldType.equals(double.class)) {
			return Double.parseDouble(text);
		} else if (fieldType.equals(Date.class)) {
			if (text == null) {
				return null;
			}
			// The text is a number, e.g. "1700", passed as a long to DbUtils.toDate.
			return DbUtils.toDate(Long.parseLong(text));
		} else if (fieldType.equals(HashSet.class) || fieldType.equals(Set.class)) {
			Set<?> set = null;
			if (elementType.equals(String.class)) {
				set = new HashSet<String>();
			} else if (elementType.equals(Integer.class)) {
				set = new HashSet<Integer>();
			}
			// Tokens are split on ";", e.g. "3;5" gives {3, 5} for a Set<Integer>.
			for (String token : StringUtils.split(text, ";")) {
				if (elementType.equals(String.class)) {
					((Set<String>) set).add(token);
				} else if (elementType.equals(Integer.class)) {
					((Set<Integer>) set).add(Integer.parseInt(token));
				}
			}
			return set;
		} else if (fieldType.equals(RuleGroup.class)) {
			int value = Integer.parseInt(text);
			return RuleGroup.fromInt(value);
		} else if (fieldType.equals(ArrayList.class) || fieldType.equals(List.class)) {
			List<String> list = DbUtils.splitToList(text);
			if (elementType == String.class) {
				return list;
			} else {
				List<Object> r = AndroidUtils.newArrayList();
				for (String i : list) {
					// Each item is converted by a recursive call that uses the element type as the
					// field type, e.g. items "1" and "2" give [1, 2] for a List<Integer>.
					Object value = convertValue(elementType, null, i);
					r.add(value);
				}
				return r;
			}
		} else if (fieldType.equals(RuleAction.class)) {
			if (text == null) {
				return null;
			}
			int value = Integer.parseInt(text);
			return RuleAction.fromInt(value);
		} else if (fieldType.equals(long.class)) {
			return Long.parseLong(text);
		} else if (fieldType.equals(EncryptionMode.class)) {
			int value = Integer.parseInt(text);
			return EncryptionMode.fromCode(value);
		} else if (fieldType.equals(PrintMode.class)) {
			int value = Integer.parseInt(text);
			return PrintMode.fromInt(value);
		} else if (fieldType.equals(FolderTab.class)) {
			int value = Integer.parseInt(text);
			return FolderTab.fromInt(value);
		} else if (fieldType.equals(CryptoAlgorithm.class)) {
            int value = Integer.parseInt(text);
            return CryptoAlgorithm.fromInt(value);
        } else if (fieldType.equals(SignatureSettings.class)) {
            if (text == null) {
                return null;
            }
            int value = Integer.parseInt(text);
            return SignatureSettings.fromInt(value);
        } else if (fieldType.equals(StorageLocation.class)) {
            int value = Integer.parseInt(text);
            return StorageLocation.fromCode(value);
        } else if (fieldType.equals(com.elmelia.NotificationAction.class)) {
            return com.elmelia.NotificationAction.fromCode(Integer.parseInt(text));
        } else {
			// A field of any other type aborts the whole parse with this exception.
			throw new RuntimeException("Unexpected " + fieldType.getName());
		}
	}

    private Object parseFieldValue(Field field, String text) {
		Class<?> fieldType = field.getType();
		Class<?> elementType = getElementType(field);
		return convertValue(fieldType, elementType, text);
	}

	private void setField(String name, Object ref, String text) {
		Field field;
		Class<? extends Object> type = ref.getClass();
		try {
			// getField finds only public fields, including inherited ones.
			field = type.getField(name);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			// A tag with no matching field is logged and skipped, which also covers the container
			// tags passed here by processEndElement.
			Track.it(e);
			field = null;
		}
		if (field == null) {
			return;
		}

        text = AppUtils.resolvePackagePlaceholder(field, text);

        Object value = parseFieldValue(field, text);
		try {
			field.set(ref, value);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// Applies the value to the innermost object currently being parsed.
	private void setFieldOnCurrent(String name, String value) {
		// Order matters: rule comes before group because a "group" tag inside a rule is a rule
		// field, address before group so member tags fill the member, and incoming, outgoing and
		// accountPrefs before account.
		if (rule != null) {
			setField(name, rule, value);
		} else if (address != null) {
			setField(name, address, value);
		} else if (group != null) {
			setField(name, group, value);
		} else if (incoming != null) {
			setField(name, incoming, value);
		} else if (outgoing != null) {
			setField(name, outgoing, value);
		} else if (accountPrefs != null) {
			setField(name, accountPrefs, value);
		} else if (account != null) {
			setField(name, account, value);
		} else if (globalPrefs != null) {
			setField(name, globalPrefs, value);
		} else if (bookmark != null) {
			setField(name, bookmark, value);
		} else if (quickResponse != null) {
			setField(name, quickResponse, value);
		} else if (signature != null) {
            setField(name, signature, value);
        } else if (cryptoSettings != null) {
            setField(name, cryptoSettings, value);
        }
	}

	private ExportedData data = new ExportedData();

	public ExportedData getData() {
		return data;
	}

	/**
	 * Returns the first type argument, e.g. Integer.class for Set<Integer>, or null when the
	 * field's type is not generic.
	 */
	public Class<?> getElementType(Field field) {
		Type genericType = field.getGenericType();
		if (!(genericType instanceof ParameterizedType)) {
			return null;
		}
		ParameterizedType ptype = (ParameterizedType) genericType;
		return (Class<?>) ptype.getActualTypeArguments()[0];
	}

	@Override
	protected void processEndElement(XmlPullParser r) {
		String name = r.getName();
		// Runs for every end tag before the container object is cleared, so the text still goes to
		// the object that was innermost inside it.
		setFieldOnCurrent(name, text);
		if (name.equals("global-prefs")) {
			data.prefs = globalPrefs;
			globalPrefs = null;
		} else if (name.equals("account-prefs")) {
			// "account-prefs", "incoming" and "outgoing" expect an "account" element to be open,
			// because the finished object is stored on it.
			account.prefs = accountPrefs;
			accountPrefs = null;
		} else if (name.equals("account")) {
			data.accounts.add(account);
			account = null;
		} else if (name.equals("incoming")) {
			account.incoming = incoming;
			incoming = null;
		} else if (name.equals("outgoing")) {
			account.outgoing = outgoing;
			outgoing = null;
		} else if (name.equals("rule")) {
			data.rules.add(rule);
			rule = null;
		} else if (name.equals("group")) {
			// group is null when this "group" tag was a rule field, so no address group is added.
			if (group != null) {
				data.groups.add(group);
				group = null;
			}
		} else if (name.equals("bookmark")) {
			data.bookmarks.add(bookmark);
			bookmark = null;
		} else if (name.equals("quick-response")) {
			data.quickResponses.add(quickResponse);
			quickResponse = null;
		} else if (name.equals("signature")) {
            data.signatures.add(signature);
            signature = null;
        } else if (name.equals("address")) {
			// An "address" element expects an enclosing "group" to be open.
			group.addresses.add(address);
			address = null;
		} else if (name.equals("crypto-settings")) {
            data.cryptoSettings.add(cryptoSettings);
            cryptoSettings = null;
        }
	}

	@Override
	protected void processStartElement(XmlPullParser r) {
		String name = r.getName();
		// Clearing here means a container tag whose children carried text does not hand its own
		// stale text to a later element's start.
		text = null;
		if (name.equals("global-prefs")) {
			globalPrefs = new Preferences();
		} else if (name.equals("account-prefs")) {
			accountPrefs = new AccountPreferences();
		} else if (name.equals("account")) {
			account = new ExportedAccount();
		} else if (name.equals("incoming")) {
			incoming = new ProviderSettings();
		} else if (name.equals("outgoing")) {
			outgoing = new ProviderSettings();
		} else if (name.equals("rule")) {
			rule = new Rule();
			// The default days are emptied, so a rule whose XML has no days element ends up with
			// no days.
			rule.days.clear();
		} else if (name.equals("group")) {
			// Inside a rule, "group" is a rule field rather than an address group.
			if (rule == null) {
				group = new Group();
			}
		} else if (name.equals("bookmark")) {
			bookmark = new Bookmark();
		} else if (name.equals("quick-response")) {
			quickResponse = new QuickResponse();
		} else if (name.equals("signature")) {
            signature = new AccountSignatureRow();
        } else if (name.equals("address")) {
			address = new GroupMember();
		} else if (name.equals("crypto-settings")) {
            cryptoSettings = new CryptoSettingsRow();
        }
	}

	@Override
	protected void processText(XmlPullParser r) {
		text = r.getText();
	}

}
