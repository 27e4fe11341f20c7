// Stand-in for androidx.multidex.MultiDexApplication: a plain Application (the platform loads every dex itself).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
