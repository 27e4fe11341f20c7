/*
 * Single callback that renders into the supplied parent ViewGroup.
 */
package com.adwhirl;

import android.view.ViewGroup;

public interface AdWhirlAdRendering {

	void render(ViewGroup parentView);
}
