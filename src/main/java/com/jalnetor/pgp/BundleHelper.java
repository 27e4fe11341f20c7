/*
 * Static helpers that store values of types a Bundle lacks by encoding them into types it has: a
 * BigInteger as a byte array, and a Boolean list as a string list. The matching getters undo that
 * encoding, so a put and its get must agree on the stored form under a key.
 */
package com.jalnetor.pgp;

import android.os.Bundle;
import android.os.Parcelable;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.BundleWriter;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class BundleHelper extends BundleWriter {
    public static void putBigInteger(Bundle b, String key, BigInteger value) {
        // A null value writes nothing. Any earlier entry under the key stays, and getBigInteger
        // then returns that entry, or null if there was none.
        if (value == null) {
            return;
        }
        // Two's-complement big-endian bytes keep the sign: 255 becomes {0x00, 0xFF} and -1 becomes
        // {0xFF}. The BigInteger(byte[]) constructor in getBigInteger reads these back exactly.
        byte[] byteArray = value.toByteArray();
        b.putByteArray(key, byteArray);
    }

    public static BigInteger getBigInteger(Bundle b, String key) {
        byte[] byteArray = b.getByteArray(key);
        if (byteArray == null) {
            return null;
        }
        return new java.math.BigInteger(byteArray);
    }

    public static void putDate(Bundle b, String key, Date value) {
        b.putSerializable(key, value);
    }

    public static Date getDate(Bundle b, String key) {
        // An absent key gives null. A key holding anything other than a Date throws
        // ClassCastException.
        return (Date) b.get(key);
    }

    public static File getFile(Bundle b, String key) {
        return (File) b.getSerializable(key);
    }

    public static void putIntegerList(Bundle bundle, String key, final Collection<Integer> intList) {
        // A fresh ArrayList is always written, even when AppUtils judges the input null or empty,
        // so a reader finds an empty list rather than no entry.
        ArrayList<Integer> l2 = new ArrayList<Integer>();
        if (AppUtils.isNotEmptyCollection(intList)) {
            l2.addAll(intList);
        }
        bundle.putIntegerArrayList(key, l2);
    }

    public static void putBooleanList(Bundle bundle, String key, final List<Boolean> boolList) {
        // Each value is stored as "true" or "false", and null entries stay null so positions are
        // kept.
        ArrayList<String> l = new ArrayList<String>();
        if (AppUtils.isNotEmptyList(boolList)) {
            for (Boolean v : boolList) {
                if (v == null) {
                    l.add(null);
                } else {
                    l.add(Boolean.toString(v));
                }
            }
        }
        bundle.putStringArrayList(key, l);
    }

    public static List<Boolean> getBooleanList(Bundle bundle, String key) {
        List<Boolean> l = AppUtils.newArrayList();
        List<String> strs = bundle.getStringArrayList(key);
        if (AppUtils.isNotEmptyList(strs)) {
            for (String s : strs) {
                if (s == null) {
                    l.add(null);
                } else {
                    // Boolean.valueOf gives true only for "true", ignoring case. Any other string
                    // reads back as false.
                    Boolean v = Boolean.valueOf(s);
                    l.add(v);
                }
            }
        }
        return l;
    }

    public static void putParcelableList(Bundle bundle, String key, final Collection<Parcelable> list) {
        ArrayList<Parcelable> l2 = new ArrayList<Parcelable>();
        if (AppUtils.isNotEmptyCollection(list)) {
            l2.addAll(list);
        }
        bundle.putParcelableArrayList(key, l2);
    }
}
