// Stand-in for uk.co.senab.actionbarpulltorefresh.library.R_ (the resource-id holder of ActionBar-PullToRefresh, not served): the stand-in library draws no resources of its own, so there are no ids to link.
package uk.co.senab.actionbarpulltorefresh.library;

public final class R_ {

	private R_() {
	}
}
