/*
 * Abstract keyed store for primitive, string, list, BigInteger and Serializable values, backed by
 * either a Bundle or a Parcel. fromBundle and fromParcel wrap the given container. The Bundle form
 * looks values up by name, while the Parcel form ignores names and relies on call order. Code
 * written against this type must therefore read values in the same order it wrote them to work
 * with both.
 */
package app.pgp.storage;

import android.os.Bundle;
import android.os.Parcel;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

public abstract class PgpStorage {
  public static PgpStorage fromBundle(Bundle bundle) {
    return new BundleStorage(bundle);
  }

  public static PgpStorage fromParcel(Parcel parcel) {
    return new ParcelStorage(parcel);
  }

  abstract public BigInteger getBigInteger(String name);

  abstract public boolean getBoolean(String name);

  abstract public byte[] getByteArray(String name);

  abstract public List<String> getStringList(String name);

  abstract public long getLong(String name);

  abstract public Serializable getSerializable(String name);

  abstract public String getString(String name);

  abstract public void putBigInteger(String name, BigInteger value);

  abstract public void putBoolean(String name, boolean value);

  abstract public void putByteArray(String name, byte[] value);

  abstract public void putStringList(String name, List<String> value);

  abstract public void putLong(String name, long value);

  abstract public void putSerializable(String name, Serializable value);

  abstract public void putString(String name, String value);
}
