/*
 * Implements PgpStorage over an Android Parcel, which is read and written in sequence. The name
 * arguments are ignored: each get reads the next value at the parcel's position, so reads must
 * follow the exact order and types of the earlier puts.
 */
package app.pgp.storage;

import android.os.Parcel;

import com.jalnetor.pgp.ParcelUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

public class ParcelStorage extends PgpStorage {
  /**
   * All methods share this parcel's single position, and every read or write moves it forward.
   */
  private Parcel parcel;

  public ParcelStorage(Parcel parcel) {
    this.parcel = parcel;
  }

  @Override
  public BigInteger getBigInteger(String name) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public boolean getBoolean(String name) {
    // Read through ParcelUtils so that it matches the ParcelUtils.writeBoolean call in putBoolean.
    return ParcelUtils.readBoolean(parcel);
  }

  @Override
  public byte[] getByteArray(String name) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public List<String> getStringList(String name) {
    return ParcelUtils.readStringList(parcel);
  }

  @Override
  public long getLong(String name) {
    return parcel.readLong();
  }

  @Override
  public Serializable getSerializable(String name) {
    // Deserializes the next object that writeSerializable wrote; a null that was written reads
    // back as null.
    return parcel.readSerializable();
  }

  @Override
  public String getString(String name) {
    // Reads the next string; a null that putString wrote reads back as null.
    return parcel.readString();
  }

  @Override
  public void putBigInteger(String name, BigInteger value) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public void putBoolean(String name, boolean value) {
    ParcelUtils.writeBoolean(parcel, value);
  }

  @Override
  public void putByteArray(String name, byte[] value) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public void putStringList(String name, List<String> value) {
    parcel.writeList(value);
  }

  @Override
  public void putLong(String name, long value) {
    parcel.writeLong(value);
  }

  @Override
  public void putSerializable(String name, Serializable value) {
    parcel.writeSerializable(value);
  }

  @Override
  public void putString(String name, String value) {
    parcel.writeString(value);
  }
}
