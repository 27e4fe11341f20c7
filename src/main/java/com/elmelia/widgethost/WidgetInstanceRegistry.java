/*
 * Maps widget ids to their MailFolder, one entry per id, so putting an id again replaces its
 * entry. put never trims the map; only clearIfFull bounds it, dropping every entry at once when
 * more than 30 are held, so 31 entries clear while 30 stay.
 */
package com.elmelia.widgethost;

import java.util.HashMap;

import mail.folders.MailFolder;

public class WidgetInstanceRegistry {
    private static final int MAX_ENTRIES = 30;
    
    private HashMap<Integer, Entry> entries = new HashMap<Integer, Entry>(); 
    
	private static class Entry {
		public int widgetId;
		public MailFolder info;
	}
	
	public void put(int widgetId, MailFolder info) {
		Entry entry = new Entry();
		entry.widgetId = widgetId;
		entry.info = info;
		entries.put(widgetId, entry);		
	}
	
	public void clear() {
		entries.clear();
	}

	public boolean contains(int widgetId) {
		return entries.containsKey(widgetId);
	}

	public MailFolder get(int widgetId) {
		Entry entry = entries.get(widgetId);
		if (entry == null) {
			return null;
		}
		return entry.info;
	}

	public int size() {
		return entries.size();
	}

	public void clearIfFull() {
        if (entries.size() > MAX_ENTRIES) {
        	clear();
        }
	}
}
