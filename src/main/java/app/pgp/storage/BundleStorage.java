/*
 * Implements PgpStorage over an Android Bundle, so each value is stored and found by its key and
 * reads may come in any order. Most methods call the matching Bundle getter or setter directly.
 * BigInteger values go through BundleHelper, and string-list writes go through BundleWriter.
 * Missing keys take Bundle's defaults: false for booleans, 0 for longs and null for object types.
 */
package app.pgp.storage;

import android.os.Bundle;

import com.jalnetor.commons.utils.BundleWriter;
import com.jalnetor.pgp.BundleHelper;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

public class BundleStorage extends PgpStorage {

  /**
   * The bundle is kept by reference, so every put shows up in the caller's bundle.
   */
  private Bundle bundle;

  public BundleStorage(Bundle bundle) {
    this.bundle = bundle;
  }

  @Override
  public BigInteger getBigInteger(String key) {
    // Bundle has no BigInteger accessor, so reads go through BundleHelper, the same helper
    // putBigInteger writes with.
    return BundleHelper.getBigInteger(bundle, key);
  }

  @Override
  public boolean getBoolean(String key) {
    return bundle.getBoolean(key);
  }

  @Override
  public byte[] getByteArray(String key) {
    return bundle.getByteArray(key);
  }

  @Override
  public List<String> getStringList(String key) {
    // Comes back as an ArrayList, or null when the key is missing.
    return bundle.getStringArrayList(key);
  }

  @Override
  public long getLong(String key) {
    return bundle.getLong(key);
  }

  @Override
  public Serializable getSerializable(String key) {
    return bundle.getSerializable(key);
  }

  @Override
  public String getString(String key) {
    return bundle.getString(key);
  }

  @Override
  public void putBigInteger(String key, BigInteger value) {
    BundleHelper.putBigInteger(bundle, key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    bundle.putBoolean(key, value);
  }

  @Override
  public void putByteArray(String key, byte[] value) {
    bundle.putByteArray(key, value);
  }

  @Override
  public void putStringList(String key, List<String> value) {
    BundleWriter.putStringList(bundle, key, value);
  }

  @Override
  public void putLong(String key, long value) {
    bundle.putLong(key, value);
  }

  @Override
  public void putSerializable(String key, Serializable value) {
    bundle.putSerializable(key, value);
  }

  @Override
  public void putString(String key, String value) {
    bundle.putString(key, value);
  }
}
