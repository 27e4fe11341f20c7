// Stand-in for androidx.browser.customtabs.CustomTabColorSchemeParams: the toolbar colors of a custom tab.
package androidx.browser.customtabs;

public final class CustomTabColorSchemeParams {
	final Integer toolbarColor;
	final Integer secondaryToolbarColor;

	CustomTabColorSchemeParams(Integer toolbarColor, Integer secondaryToolbarColor) {
		this.toolbarColor = toolbarColor;
		this.secondaryToolbarColor = secondaryToolbarColor;
	}

	public static final class Builder {
		private Integer toolbarColor;
		private Integer secondaryToolbarColor;

		public Builder setToolbarColor(int color) {
			toolbarColor = color;
			return this;
		}

		public Builder setSecondaryToolbarColor(int color) {
			secondaryToolbarColor = color;
			return this;
		}

		public CustomTabColorSchemeParams build() {
			return new CustomTabColorSchemeParams(toolbarColor, secondaryToolbarColor);
		}
	}
}
