/*
 * A key identity (ids, email, name, dates, algorithm and public key) that can pass through an
 * Android Parcel. writeToParcel and the Parcel constructor handle the same twelve fields in the
 * same order. CREATOR gives Android that constructor when unparcelling.
 */
package com.jalnetor.pgp.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnetor.pgp.ParcelUtils;

import java.util.Date;

public class CryptoIdentity implements Parcelable {
    public String keyId;
    public String email;
    public boolean isDefault;
    public String name;
    public long creationTime;
    public String fingerprint;
    public String publicKey;
    public Date createdDate;
    public Date expiryDate;
    public String algorithm;
    public String comment;
    /**
     * The key's whole user id, e.g. "Name <name@example.com>".
     */
    public String userId;

    public CryptoIdentity() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor must read in exactly this
        // order, and a new field must go at the same spot in both.
        dest.writeString(keyId);
        dest.writeString(email);
        ParcelUtils.writeBoolean(dest, isDefault);
        dest.writeString(name);
        dest.writeLong(creationTime);
        dest.writeString(fingerprint);
        dest.writeString(publicKey);
        ParcelUtils.writeDate(dest, createdDate);
        ParcelUtils.writeDate(dest, expiryDate);
        dest.writeString(algorithm);
        dest.writeString(comment);
        dest.writeString(userId);
    }

    public CryptoIdentity(Parcel source) {
        keyId = source.readString();
        email = source.readString();
        // isDefault and the two dates go through ParcelUtils, matching the single-byte and
        // Serializable forms written above.
        isDefault = ParcelUtils.readBoolean(source);
        name = source.readString();
        creationTime = source.readLong();
        fingerprint = source.readString();
        publicKey = source.readString();
        createdDate = ParcelUtils.readDate(source);
        expiryDate = ParcelUtils.readDate(source);
        algorithm = source.readString();
        comment = source.readString();
        userId = source.readString();
    }

    public static final Creator<CryptoIdentity> CREATOR = new Creator<CryptoIdentity>() {
        public CryptoIdentity createFromParcel(Parcel in) {
            return new CryptoIdentity(in);
        }

        public CryptoIdentity[] newArray(int size) {
            return new CryptoIdentity[size];
        }
    };
}
