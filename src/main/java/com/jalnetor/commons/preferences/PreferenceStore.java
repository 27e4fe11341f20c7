/*
 * Base for typed settings classes backed by a SharedPreferences file whose name the subclass
 * supplies and whose factory comes from DependencyLocator. Getters read committed values through
 * _reader; set overloads stage changes on one shared editor until commit writes them. Dates and
 * string lists are stored as strings via ListDateCodec.
 */
package com.jalnetor.commons.preferences;

import android.content.SharedPreferences;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ListDateCodec;

import java.util.Date;
import java.util.List;

public abstract class PreferenceStore {

    private SharedPreferences getPrefs() {
        PreferencesFactory f = DependencyLocator.getInstance3(PreferencesFactory.class);
        // Mode 0 is Context.MODE_PRIVATE.
        return f.getPreferences(getPreferencesName(), 0);
    }

    protected abstract String getPreferencesName();

    // No-op.
    private void remove(String key) {
    }

    /**
     * Returns null when the key is absent, so callers can tell unset from false; the false default
     * is then never used.
     */
    protected Boolean _Boolean(String key) {
        if (!_reader.contains(key)) {
            return null;
        }

        return _bool(key, false);
    }

    protected Integer _Integer(String key) {
        if (!_reader.contains(key)) {
            return null;
        }

        return _int(key, 0);
    }

    protected boolean _bool(String key, boolean defValue) {
        return _reader.getBoolean(key, defValue);
    }

    protected Date _date(String key) {
        String s = _string(key);
        return ListDateCodec.parseDate(s);
    }

    protected float _float(String key, float defValue) {
        return _reader.getFloat(key, defValue);
    }

    protected int _int(String key, int defValue) {
        return _reader.getInt(key, defValue);
    }

    protected long _long(String key, long defValue) {
        return _reader.getLong(key, defValue);
    }

    protected String _string(String key, String defValue) {
        return _reader.getString(key, defValue);
    }

    protected String _string(String key) {
        return _string(key, null);
    }

    protected List<String> _strings(String key) {
        return ListDateCodec.decodeStringList(_string(key));
    }

    /**
     * Initialized while the PreferenceStore constructor runs, before any subclass fields, so
     * getPreferencesName must not depend on subclass state.
     */
    protected SharedPreferences _reader = getPrefs();
    /**
     * Values staged through set stay invisible to the getters until commit.
     */
    protected SharedPreferences.Editor _writer = _reader.edit();

    public void commit() {
        // Writes all staged values synchronously on the calling thread.
        _writer.commit();
    }

    protected void set(String key, boolean value) {
        _writer.putBoolean(key, value);
    }

    protected void set(String key, float value) {
        _writer.putFloat(key, value);
    }

    protected void set(String key, int value) {
        _writer.putInt(key, value);
    }

    protected void set(String key, long value) {
        _writer.putLong(key, value);
    }

    protected void set(String key, String value) {
        _writer.putString(key, value);
    }

    protected void set(String key, Date value) {
        set(key, ListDateCodec.formatDate(value));
    }

    protected void set(String key, List<String> value) {
        set(key, ListDateCodec.encodeStringList(value));
    }
}
