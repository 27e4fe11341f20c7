/*
 * Helpers for writing values to and reading them from an Android Parcel, plus a reflective
 * Parcelable.Creator factory. Parcel data carries no field names, so each read must follow its
 * matching write in the same order.
 */
package com.jalnetor.pgp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ReflectionUtils;

import java.util.Date;
import java.util.List;

public class ParcelUtils {
    private static ClassLoader getClassLoader() {
        return ParcelUtils.class.getClassLoader();
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        // One byte per boolean: 1 for true, 0 for false. readBoolean treats any nonzero byte as
        // true.
        byte v = (byte) (value ? 1 : 0);
        dest.writeByte(v);
    }

    public static boolean readBoolean(Parcel dest) {
        byte v = dest.readByte();
        return v != 0;
    }

    public static void writeDate(Parcel dest, Date d) {
        dest.writeSerializable(d);
    }

    public static Date readDate(Parcel dest) {
        return (Date) dest.readSerializable();
    }

    /**
     * The returned creator builds objects through cls's constructor that takes a Parcel, as
     * SignatureInfo(Parcel) does. Any failure there, such as a missing constructor, is rethrown
     * wrapped in RuntimeException.
     */
    public static <T> Parcelable.Creator<T> parcelableCreator(final Class<T> cls) {
        @SuppressWarnings("unchecked")
        Parcelable.Creator<T> c = new Parcelable.Creator<T>() {
            public T createFromParcel(Parcel dest) {
                try {
                    return ReflectionUtils.createInstance(cls, Parcel.class, dest);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public T[] newArray(int size) {
                return ReflectionUtils.newTypedArray(cls, size);
            }
        };
        return c;
    }

    public static List<?> readList(Parcel dest) {
        List<Object> list = AppUtils.newArrayList();
        // This class's loader resolves any Parcelable or Serializable element classes written into
        // the list.
        ClassLoader cl = getClassLoader();
        dest.readList(list, cl);
        return list;
    }

    public static List<String> readStringList(Parcel dest) {
        // Elements are not checked by this cast, so the list must have been written with strings
        // only.
        return AppUtils.castUnchecked(readList(dest));
    }
}
