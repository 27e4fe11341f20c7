/*
 * Intent that also carries the source package, a label and an icon. The label is either a resource
 * id resolved in that package or literal text. loadLabel and loadIcon resolve them through a
 * PackageManager, and they return null when nothing can be resolved. In a parcel, these fields are
 * written after the Intent's own data in a fixed order, and CREATOR reads them back in the same
 * order.
 */
package com.jalnetor.internal.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LabeledIntent extends Intent {

	/**
	 * Copies origIntent; a labelRes of 0 is treated as no label resource.
	 */
	public LabeledIntent(Intent origIntent, String sourcePackage, int labelRes, int icon) {
		super(origIntent);
		packageName = sourcePackage;
		labelResId = labelRes;
		nonLocalizedLabel = null;
		iconResId = icon;
	}

	/**
	 * labelResId is 0, so loadLabel uses the literal text.
	 */
	public LabeledIntent(Intent origIntent, String sourcePackage,
			CharSequence nonLocalizedLabel, int icon) {
		super(origIntent);
		packageName = sourcePackage;
		labelResId = 0;
		this.nonLocalizedLabel = nonLocalizedLabel;
		iconResId = icon;
	}

	/**
	 * Starts from an empty Intent rather than a copy.
	 */
	public LabeledIntent(String sourcePackage, int labelRes, int icon) {
		packageName = sourcePackage;
		labelResId = labelRes;
		nonLocalizedLabel = null;
		iconResId = icon;
	}

	public LabeledIntent(String sourcePackage, CharSequence nonLocalizedLabel, int icon) {
		packageName = sourcePackage;
		labelResId = 0;
		this.nonLocalizedLabel = nonLocalizedLabel;
		iconResId = icon;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getLabelResId() {
		return labelResId;
	}

	public CharSequence getNonLocalizedLabel() {
		return nonLocalizedLabel;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable loadIcon(PackageManager pm) {
		Drawable d = null;

		// Without both an icon id and a package, no lookup is made and null is returned.
		if (iconResId != 0 && packageName != null) {
			d = pm.getDrawable(packageName, iconResId, null);
		}

		return d;
	}

	public CharSequence loadLabel(PackageManager pm) {
		CharSequence label = null;

		// Literal text takes precedence over the resource id.
		if (nonLocalizedLabel != null) {
			label = nonLocalizedLabel;
		} else if (labelResId != 0 && packageName != null) {
			label = pm.getText(packageName, labelResId, null);
		}

		return label;
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		// Must read in exactly the order writeToParcel writes: package, label id, literal label,
		// icon id.
		packageName = in.readString();
		labelResId = in.readInt();
		nonLocalizedLabel = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		iconResId = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		super.writeToParcel(dest, parcelableFlags);

		dest.writeString(packageName);
		dest.writeInt(labelResId);
		TextUtils.writeToParcel(nonLocalizedLabel, dest, parcelableFlags);
		dest.writeInt(iconResId);
	}

	private String packageName;
	private int labelResId;
	private CharSequence nonLocalizedLabel;
	private int iconResId;

	/**
	 * Used by CREATOR; readFromParcel first restores the Intent's own fields, then the four extra
	 * ones.
	 */
	protected LabeledIntent(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<LabeledIntent> CREATOR = new Parcelable.Creator<LabeledIntent>() {
		@Override
		public LabeledIntent createFromParcel(Parcel source) {
			return new LabeledIntent(source);
		}

		@Override
		public LabeledIntent[] newArray(int size) {
			return new LabeledIntent[size];
		}
	};
}
