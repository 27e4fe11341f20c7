/*
 * The two nav display modes; a new NavItem starts in Hierarchy.
 */
package com.jalnetor.fast.prototype.nav;

public enum NavMode {
	History, Hierarchy;
}
