/*
 * Holds the Exchange item changes gathered for one folder, split into added, created, changed and
 * deleted lists.
 */
package com.elmelia.sync;

import java.util.ArrayList;

import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemChange;

public class ExchangeSyncChanges {
	public String folderName;

	public ArrayList<IItem> addedItems = new ArrayList<IItem>();
	public ArrayList<IItem> createdItems = new ArrayList<IItem>();
	public ArrayList<IItemChange> changedItems = new ArrayList<IItemChange>();
	public ArrayList<IItemChange> deletedItems = new ArrayList<IItemChange>();

	/**
	 * Sums the sizes of all four lists; an item that appears in two lists is counted twice.
	 */
	public int totalChanges() {
		return addedItems.size() + createdItems.size() + changedItems.size() + deletedItems.size();
	}
}
