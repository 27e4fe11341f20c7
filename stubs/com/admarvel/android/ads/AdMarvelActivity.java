// Stand-in for com.admarvel.android.ads.AdMarvelActivity (AdMarvel SDK, not served): the SDK's full-screen ad activity.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelActivity extends Activity {
}
