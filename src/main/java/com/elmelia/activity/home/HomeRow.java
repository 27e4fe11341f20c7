/*
 * Holds one home-list row's id, name, alias, selection flag and count; no field changes after
 * construction.
 */
package com.elmelia.activity.home;

public class HomeRow {

	private String name;
	private String alias;
	private boolean selected;
	private int count;

	private int rowId;

	public HomeRow(int rowId, String name, String alias, boolean selected, int count) {
		this.rowId = rowId;
		this.name = name;
		this.alias = alias;
		this.selected = selected;
		this.count = count;
	}

	public int getRowId() {
		return rowId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * An alias that is null or only whitespace falls back to the name, e.g. alias "  " returns
	 * name.
	 */
	public String getDisplayName() {
		if (alias == null) {
			return name;
		}

		if (alias.trim().equals("")) {
			return name;
		}

		return alias;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isSelected() {
		return selected;
	}
}
