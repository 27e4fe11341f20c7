package com.elmelia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elmelia.dependency.Di;

/**
 * Reads the name and code of the installed "com.elmelia" package. A failed lookup becomes an
 * unchecked exception, so construction either fills both fields or throws.
 */
public class Version {
    public Version() {
        Context context = Di.getAppContext();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo("com.elmelia", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        versionName = info.versionName;
        versionCode = info.versionCode;
    }

    public String versionName;
    public int versionCode;
}
