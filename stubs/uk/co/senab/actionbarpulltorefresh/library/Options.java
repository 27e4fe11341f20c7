// Stand-in for uk.co.senab.actionbarpulltorefresh.library.Options (ActionBar-PullToRefresh library, not served): how far a pull must go.
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {
	public final float refreshScrollDistance;

	Options(float refreshScrollDistance) {
		this.refreshScrollDistance = refreshScrollDistance;
	}

	public static Builder create() {
		return new Builder();
	}

	public static class Builder {
		private float refreshScrollDistance = 0.5f;

		public Builder scrollDistance(float distance) {
			refreshScrollDistance = distance;
			return this;
		}

		public Options build() {
			return new Options(refreshScrollDistance);
		}
	}
}
