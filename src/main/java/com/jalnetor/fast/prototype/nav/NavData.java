/*
 * Plain mutable data for one nav section: title, key, item, child and favorite lists, an expansion
 * flag and a count.
 */
package com.jalnetor.fast.prototype.nav;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class NavData {
	public String title;
	public String key;
	public List<NavItem> items = AndroidUtils.newArrayList();
	public List<NavItem> children = AndroidUtils.newArrayList();
	public List<NavItem> favorites = AndroidUtils.newArrayList();
	public boolean expanded;
	public int count;
}
