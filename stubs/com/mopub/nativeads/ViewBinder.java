// Stand-in for com.mopub.nativeads.ViewBinder (MoPub SDK, not served): which views of a layout show which assets.
package com.mopub.nativeads;

public class ViewBinder {
	public final int layoutId;
	public final int titleId;
	public final int textId;
	public final int iconImageId;

	ViewBinder(Builder builder) {
		layoutId = builder.layoutId;
		titleId = builder.titleId;
		textId = builder.textId;
		iconImageId = builder.iconImageId;
	}

	public static final class Builder {
		private final int layoutId;
		private int titleId;
		private int textId;
		private int iconImageId;

		public Builder(int layoutId) {
			this.layoutId = layoutId;
		}

		public Builder titleId(int id) {
			titleId = id;
			return this;
		}

		public Builder textId(int id) {
			textId = id;
			return this;
		}

		public Builder iconImageId(int id) {
			iconImageId = id;
			return this;
		}

		public ViewBinder build() {
			return new ViewBinder(this);
		}
	}
}
