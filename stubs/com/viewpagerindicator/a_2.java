// Stand-in for com.viewpagerindicator.a_2 (ViewPagerIndicator library, not served; this build's name of the tab background factory): makes the background drawable of each tab.
package com.viewpagerindicator;

import android.graphics.drawable.Drawable;

public interface a_2 {

	Drawable create();
}
