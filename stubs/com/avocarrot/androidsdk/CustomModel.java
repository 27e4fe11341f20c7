// Stand-in for com.avocarrot.androidsdk.CustomModel (Avocarrot SDK, not served): the assets of a native ad; the stand-in SDK never loads one.
package com.avocarrot.androidsdk;

public class CustomModel {
	private final String title;
	private final String description;
	private final String iconUrl;
	private final String ctaText;

	public CustomModel(String title, String description, String iconUrl, String ctaText) {
		this.title = title;
		this.description = description;
		this.iconUrl = iconUrl;
		this.ctaText = ctaText;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCTAText() {
		return ctaText;
	}
}
