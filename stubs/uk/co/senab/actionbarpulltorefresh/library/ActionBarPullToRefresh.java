// Stand-in for uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh (ActionBar-PullToRefresh library, not served): sets up a PullToRefreshLayout with its pullable children, options and listener.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static final class SetupWizard {
		private int[] pullableIds = new int[0];
		private Options options = new Options.Builder().build();
		private OnRefreshListener listener;

		public SetupWizard theseChildrenArePullable(int... viewIds) {
			pullableIds = viewIds;
			return this;
		}

		public SetupWizard options(Options options) {
			this.options = options;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(pullableIds, options, listener);
		}
	}
}
