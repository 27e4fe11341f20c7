// Stand-in for androidx.appcompat.app.ActionBar: hands on to the window's platform ActionBar.
package androidx.appcompat.app;

public class ActionBar extends android.support.v7.app.ActionBar {

	ActionBar(android.app.ActionBar platform) {
		super(platform);
	}

	static ActionBar of(android.app.ActionBar platform) {
		return platform == null ? null : new ActionBar(platform);
	}
}
