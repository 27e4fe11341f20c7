/*
 * Holds parsed ad settings: expiry hours, a lookup key, statistic days and per-country AdWhirl and
 * AdMarvel entries, each field starting at its default constant.
 */
package com.jalnetor.ads.xxx;

import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.utils.AppUtils;

import java.util.Map;

public class Json1 {

	public static final String IPINFODB_KEY_DEFAULT = "YOUR_IPINFODB_KEY";
	public static final int EXPIRE_HOURS_MIN = 1;
	public static final int EXPIRE_HOURS_MAX = 48;
	public static final int EXPIRE_HOURS_DEFAULT = 12;
	public static final int STATISTIC_DAYS_DEFAULT = 7;

	// region Public

	public int expireHours = EXPIRE_HOURS_DEFAULT;
	public String ipinfodbKey = IPINFODB_KEY_DEFAULT;
	public int statisticDays = STATISTIC_DAYS_DEFAULT;
	public Map<String, AdsConstants.AdWhirl> countryToAdWhirl = AppUtils.newHashMap();
	public Map<String, AdsConstants.AdMarvel> countryToAdMarvel = AppUtils.newHashMap();

	/**
	 * Returns null for a null country or one with no entry; keys are the code values stored by
	 * XxxUtils.parseJson1.
	 */
	public AdsConstants.AdMarvel getAdMarvel( String country2Letters ) {
		if( country2Letters == null )
			return null;
		return countryToAdMarvel.get( country2Letters );
	}

	public AdsConstants.AdWhirl getAdWhirl( String country2Letters ) {
		if( country2Letters == null )
			return null;
		return countryToAdWhirl.get( country2Letters );
	}

	// endregion
}
