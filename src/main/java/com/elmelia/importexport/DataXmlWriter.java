/*
 * Serialises ExportedData into an XML string by reflection. Each public field that FieldCopier
 * accepts becomes a child element named after the field, and its text is converted from the value
 * by the field's declared type. toXml lays out a root element with version 2, holding elements for
 * global preferences, accounts (with nested incoming, outgoing and account-prefs), rules, groups
 * (with nested address members), bookmarks, quick responses, signature rows and crypto settings
 * rows.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.xml.XmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.RuleAction;
import com.elmelia.BodyMode;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.PrintMode;
import com.elmelia.SignatureSettings;
import com.elmelia.activity.addressbook.GroupMember;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.models.Bookmark;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.StorageLocation;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.templates.QuickResponse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataXmlWriter {

	/**
	 * getFields covers public fields, inherited ones included. A new public field on an exported
	 * class is therefore written too, and its type must be one valueToText handles. The value
	 * passes through replacePackagePlaceholder before conversion.
	 */
	private void writeFields(Document document, Element element, Object object) {
		if (object == null)
			return;

		Field[] fields = object.getClass().getFields();
		for (Field field : fields) {
			if (!FieldCopier.isCopyable(field))
				continue;

			String name = field.getName();
			Node child = document.createElement(name);
			element.appendChild(child);

			Object value;
			try {
				value = field.get(object);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			value = com.elmelia.utils.AppUtils.replacePackagePlaceholder(field, value);

			String text = valueToText(field.getType(), value);
			child.appendChild(document.createTextNode(text));
		}
	}

	/**
	 * Returns null and writes nothing for a null value; callers nest children under the returned
	 * element.
	 */
	private Element writeElement(Document document, Element parent, Object value, String name) {
		if (value == null)
			return null;

		Element element = document.createElement(name);
		parent.appendChild(element);

		writeFields(document, element, value);
		return element;
	}

	/**
	 * Gives the runtime class for list items, whose element type cannot be read from the field;
	 * null yields null.
	 */
	private Class<?> classOf(Object value) {
		if (value == null)
			return null;

		return value.getClass();
	}

	/**
	 * The conversion is chosen by the declared field type, not the runtime class, so a field
	 * declared as Object holding a Set falls through to the exception. A null value gives an empty
	 * string before any type check.
	 */
	private String valueToText(Class<?> type, Object value) {
		String EMPTY = "";

		if (value == null)
			return EMPTY;

		if (type.equals(Date.class)) {
			Date date = (Date) value;
			return DbUtils.dateToString(date);
		}

		if (type.equals(Set.class) || type.equals(HashSet.class)) {
			Set<String> set = (Set<String>) value;
			// Elements are joined with semicolons in the set's iteration order, e.g. a set of a
			// and b gives a;b.
			return StringUtils.join(set, ";");
		}

		if (type.equals(RuleGroup.class)) {
			RuleGroup group = (RuleGroup) value;
			return group.getCode() + "";
		}

		if (type.equals(String.class)) {
			return value + "";
		}

		if (type.equals(int.class)) {
			return value + "";
		}

		if (type.equals(Integer.class)) {
			return value + "";
		}

		if (type.equals(boolean.class)) {
			return value + "";
		}

		if (type.equals(Boolean.class)) {
			return value + "";
		}

		if (type.equals(ArrayList.class) || type.equals(List.class)) {
			List<?> list = (List<?>) value;
			List<String> items = AppUtils.newArrayList();
			// Each item is converted by its runtime class, so a null item gives an empty string.
			// All items are then combined by DbUtils.joinBase64, and a null result is written as
			// empty text.
			for (Object item : list) {
				items.add(valueToText(classOf(item), item));
			}
			String s = DbUtils.joinBase64(items);
			if (s == null) {
				return EMPTY;
			}
			return s;
		}

		if (type.equals(long.class)) {
			return value + "";
		}

		// This branch and the other enum-like branches write the code their type provides, not the
		// Java name.
		if (type.equals(RuleAction.class)) {
			RuleAction action = (RuleAction) value;
			return AppUtils.toStringOrNull(RuleAction.toCode(action));
		}

		if (type.equals(EncryptionMode.class)) {
			EncryptionMode action = (EncryptionMode) value;
			return action.getCode() + "";
		}

		if (type.equals(PrintMode.class)) {
			PrintMode mode = (PrintMode) value;
			return mode.getCode() + "";
		}

		if (type.equals(FolderTab.class)) {
			FolderTab tab = (FolderTab) value;
			return tab.getValue() + "";
		}

		if (type.equals(BodyMode.class)) {
			BodyMode mode = (BodyMode) value;
			return mode.getCode() + "";
		}

		if (type.equals(SignatureSettings.class)) {
			SignatureSettings settings = (SignatureSettings) value;
			return AppUtils.toStringOrNull(SignatureSettings.toCode(settings));
		}

		if (type.equals(StorageLocation.class)) {
			StorageLocation location = (StorageLocation) value;
			return location.getCode() + "";
		}

		if (type.equals(CryptoAlgorithm.class)) {
			CryptoAlgorithm algorithm = (CryptoAlgorithm) value;
			return algorithm.getCode() + "";
		}

		if (type.equals(com.elmelia.NotificationAction.class)) {
			return com.elmelia.NotificationAction.toCode((com.elmelia.NotificationAction) value) + "";
		}

		// Any other declared type stops the whole export with this exception.
		throw new RuntimeException("Can't export " + type.getName());
	}

	/**
	 * Each account element gets its own fields, then its settings and preferences as nested
	 * elements, each skipped when null.
	 */
	public String toXml(ExportedData data) throws IllegalArgumentException, IllegalStateException, IOException, FactoryConfigurationError, ParserConfigurationException {
		Document document = XmlUtils.createDocument();
		Element root = document.createElement("root");
		root.setAttribute("version", "2");
		document.appendChild(root);

		writeElement(document, root, data.prefs, "global-prefs");

		for (ExportedAccount account : data.accounts) {
			Element accountElement = writeElement(document, root, account, "account");
			writeElement(document, accountElement, account.incoming, "incoming");
			writeElement(document, accountElement, account.outgoing, "outgoing");
			writeElement(document, accountElement, account.prefs, "account-prefs");
		}

		for (Rule rule : data.rules) {
			writeElement(document, root, rule, "rule");
		}

		for (Group group : data.groups) {
			Element groupElement = writeElement(document, root, group, "group");
			// Group members nest under their group element as address elements.
			for (GroupMember email : group.addresses) {
				writeElement(document, groupElement, email, "address");
			}
		}

		for (Bookmark bookmark : data.bookmarks) {
			writeElement(document, root, bookmark, "bookmark");
		}

		for (QuickResponse response : data.quickResponses) {
			writeElement(document, root, response, "quick-response");
		}

		for (AccountSignatureRow signature : data.signatures) {
			writeElement(document, root, signature, "signature");
		}

		for (CryptoSettingsRow row : data.cryptoSettings) {
			writeElement(document, root, row, "crypto-settings");
		}

		return XmlUtils.toXmlString(document);
	}

}
