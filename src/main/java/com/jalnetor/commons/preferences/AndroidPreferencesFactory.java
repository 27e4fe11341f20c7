/*
 * Supplies SharedPreferences by opening the named file through the application Context that
 * AppUtils returns.
 */
package com.jalnetor.commons.preferences;

import android.content.SharedPreferences;

import com.jalnetor.commons.utils.AppUtils;

public class AndroidPreferencesFactory implements PreferencesFactory {

    @Override
    public SharedPreferences getPreferences(String name, int mode) {
        return AppUtils.getContext().getSharedPreferences(name, mode);
    }
}
