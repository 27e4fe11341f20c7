/*
 * Describes one item a compose screen can list: either a set of recipients with a contact, or a
 * named item with a selected flag, an optional display name and a sort order. Static factories
 * fill only the fields each case needs and leave the rest at their defaults. getSortName then
 * falls back from displayName to the contact's email to name. The IS_SELECTED converter and the
 * two comparators let callers filter and sort lists of these items.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.Converter;

import java.util.Comparator;
import java.util.List;

public class ComposeField {
	/**
	 * Private, so instances come only from the static factories below.
	 */
	private ComposeField() {
	}
	
	public static ComposeField create() {
		return new ComposeField();
	}
	
	public static ComposeField createWithRecipients(List<IdentityInfo> recipients, IdentityInfo contact) {
		ComposeField a = new ComposeField();
		a.recipients = recipients;
		a.contact = contact;
		return a;		
	}

	public static ComposeField createWithContact(List<IdentityInfo> recipients, IdentityInfo contact, String name) {
		ComposeField a = new ComposeField();
		a.recipients = recipients;
		a.contact = contact;
		a.name = name;
		return a;		
	}
	
	/**
	 * Uses the name as its own display name, so getSortName returns it unless it is empty.
	 */
	public static ComposeField createSimple(String name, boolean selected) {
		return createWithDisplay(name, selected, name);
	}
	
	public static ComposeField createWithDisplay(String name, boolean selected, String displayName) {
		ComposeField a = new ComposeField();
		a.name = name;
		a.selected = selected;
		a.displayName = displayName;
		return a;
	}

	/**
	 * Leaves displayName and contact null, so sorting by display name falls through to name.
	 */
	public static ComposeField createWithSortOrder(String name, boolean selected, int sortOrder) {
		ComposeField a = new ComposeField();
		a.name = name;
		a.selected = selected;
		a.sortOrder = sortOrder;
		return a;
	}
	
	/**
	 * Overwrites sortOrder on each item in place; an empty list changes nothing.
	 */
	public static void setAllSortOrder(List<ComposeField> items, int sortOrder) {
		for(ComposeField f : items) {
			f.sortOrder = sortOrder;
		}
	}
	
	public String getSortName() {
		if (AndroidUtils.isNotEmptyString(displayName)) {
			return displayName;
		} else if (contact != null && AndroidUtils.isNotEmptyString(contact.email)) {
			return contact.email;
		} else {
			return name;
		}
	}
	
	public static final int TYPE_TO = 1;
	public static final int TYPE_CC = 2;
	public static final int TYPE_BCC = 3;
	public static final int TYPE_FROM = 4;
	
	public List<IdentityInfo> recipients;
	public IdentityInfo contact;
	
	public String name;
	public String displayName;
	public boolean selected;
	/**
	 * Stays 1 for items from every factory except createWithSortOrder, unless setAllSortOrder
	 * changes it.
	 */
	public int sortOrder = 1;
	
	/**
	 * Reads the selected flag, autoboxed to Boolean.
	 */
	public static final Converter<ComposeField, Boolean> IS_SELECTED = new Converter<ComposeField, Boolean>() {
		public Boolean get(ComposeField a) {
			return a.selected;
		}
	};

	public static Comparator<ComposeField> BY_NAME = new Comparator<ComposeField>() {
		public int compare(ComposeField a, ComposeField b) {
			return CompareUtils.compareStringsAscending(a.name, b.name);
		}		
	};
	
	/**
	 * Compares by getSortName, so items without a display name sort by contact email or name
	 * instead.
	 */
	public static Comparator<ComposeField> BY_DISPLAY_NAME = new Comparator<ComposeField>() {
		public int compare(ComposeField a, ComposeField b) {
			return CompareUtils.compareStringsAscending(a.getSortName(), b.getSortName());
		}		
	};
}
