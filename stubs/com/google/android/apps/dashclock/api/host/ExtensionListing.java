// Stand-in for com.google.android.apps.dashclock.api.host.ExtensionListing (DashClock host API, not served): what a host knows of one installed extension, passed over binder.
package com.google.android.apps.dashclock.api.host;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

public class ExtensionListing implements Parcelable {
	private ComponentName componentName;
	private int protocolVersion;
	private boolean compatible;
	private boolean worldReadable;
	private String title;
	private String description;
	private int icon;
	private ComponentName settingsActivity;

	public ExtensionListing() {
	}

	private ExtensionListing(Parcel in) {
		componentName = ComponentName.readFromParcel(in);
		protocolVersion = in.readInt();
		compatible = in.readInt() != 0;
		worldReadable = in.readInt() != 0;
		title = in.readString();
		description = in.readString();
		icon = in.readInt();
		settingsActivity = ComponentName.readFromParcel(in);
	}

	public static final Creator<ExtensionListing> CREATOR = new Creator<ExtensionListing>() {
		@Override
		public ExtensionListing createFromParcel(Parcel source) {
			return new ExtensionListing(source);
		}

		@Override
		public ExtensionListing[] newArray(int size) {
			return new ExtensionListing[size];
		}
	};

	public ComponentName componentName() {
		return componentName;
	}

	public ExtensionListing componentName(ComponentName value) {
		componentName = value;
		return this;
	}

	public String title() {
		return title;
	}

	public ExtensionListing title(String value) {
		title = value;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ComponentName.writeToParcel(componentName, dest);
		dest.writeInt(protocolVersion);
		dest.writeInt(compatible ? 1 : 0);
		dest.writeInt(worldReadable ? 1 : 0);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeInt(icon);
		ComponentName.writeToParcel(settingsActivity, dest);
	}
}
