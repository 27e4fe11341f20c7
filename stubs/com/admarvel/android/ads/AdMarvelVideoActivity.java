// Stand-in for com.admarvel.android.ads.AdMarvelVideoActivity (AdMarvel SDK, not served): the SDK's video ad activity.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
