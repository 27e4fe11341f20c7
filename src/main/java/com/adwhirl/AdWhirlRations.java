/*
 * Holds native and banner ration lists with their total weights and rollover iterators;
 * getNativePercentage returns the native share of the combined weight, which is NaN when both
 * totals are zero.
 */
package com.adwhirl;

import com.adwhirl.obj.Ration;

import java.util.Iterator;
import java.util.List;

public class AdWhirlRations {

	protected List<Ration> bannersRationsList;
	protected List<Ration> nativeRationsList;
	protected double bannersTotalWeight = 0;
	protected double nativeTotalWeight = 0;

	protected Iterator<Ration> nativeRollovers;
	protected Iterator<Ration> bannersRollovers;

	public double getNativePercentage() {
		return nativeTotalWeight / (bannersTotalWeight + nativeTotalWeight);
	}
}
