/*
 * Pairs a signer's name and email and passes them through a Parcel. writeToParcel and the Parcel
 * constructor must both keep name before email, the order CREATOR relies on when rebuilding.
 */
package com.jalnetor.pgp.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class SmimeSigner implements Parcelable {
    public String name;
    public String email;

    public SmimeSigner() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
    }

    public SmimeSigner(Parcel source) {
        name = source.readString();
        email = source.readString();
    }

    public static final Creator<SmimeSigner> CREATOR = new Creator<SmimeSigner>() {
        public SmimeSigner createFromParcel(Parcel in) {
            return new SmimeSigner(in);
        }

        public SmimeSigner[] newArray(int size) {
            return new SmimeSigner[size];
        }
    };
}
