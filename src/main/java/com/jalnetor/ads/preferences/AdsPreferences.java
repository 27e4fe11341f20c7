package com.jalnetor.ads.preferences;

import com.jalnetor.commons.preferences.PreferenceStore;

import java.util.Date;

/**
 * What the ad code keeps between runs: targeting (zip code, location, age, gender), the cached
 * country code and json1 config, and when Facebook ads come back on. Changes persist on commit().
 */
public class AdsPreferences extends PreferenceStore {

	public static AdsPreferences get() {
		return new AdsPreferences();
	}

	private AdsPreferences() {
	}

	@Override
	protected String getPreferencesName() {
		return "com.jalnetor.ads";
	}

	public String zipCode() {
		return _string(Keys.ZIP_CODE);
	}

	public void zipCode(String value) {
		set(Keys.ZIP_CODE, value);
	}

	public Date zipDate() {
		return _date(Keys.ZIP_DATE);
	}

	public void zipDate(Date value) {
		set(Keys.ZIP_DATE, value);
	}

	public Date zipQueryDate() {
		return _date(Keys.ZIP_QUERY_DATE);
	}

	public void zipQueryDate(Date value) {
		set(Keys.ZIP_QUERY_DATE, value);
	}

	public float latitude() {
		return _float(Keys.LATITUDE, 0);
	}

	public void latitude(float value) {
		set(Keys.LATITUDE, value);
	}

	public float longitude() {
		return _float(Keys.LONGITUDE, 0);
	}

	public void longitude(float value) {
		set(Keys.LONGITUDE, value);
	}

	public long locationTime() {
		return _long(Keys.LOCATION_TIME, 0);
	}

	public void locationTime(long value) {
		set(Keys.LOCATION_TIME, value);
	}

	public String locationProvider() {
		return _string(Keys.LOCATION_PROVIDER);
	}

	public void locationProvider(String value) {
		set(Keys.LOCATION_PROVIDER, value);
	}

	/**
	 * Null while unset.
	 */
	public Integer yearOfBirth() {
		return _Integer(Keys.YEAR_OF_BIRTH);
	}

	public void yearOfBirth(int value) {
		set(Keys.YEAR_OF_BIRTH, value);
	}

	/**
	 * Null while unset.
	 */
	public Boolean isFemale() {
		return _Boolean(Keys.IS_FEMALE);
	}

	public void isFemale(boolean value) {
		set(Keys.IS_FEMALE, value);
	}

	public String countryCode() {
		return _string(Keys.COUNTRY_CODE);
	}

	public void countryCode(String value) {
		set(Keys.COUNTRY_CODE, value);
	}

	public Date countryQueryDate() {
		return _date(Keys.COUNTRY_QUERY_DATE);
	}

	public void countryQueryDate(Date value) {
		set(Keys.COUNTRY_QUERY_DATE, value);
	}

	public Date countryQuerySuccessDate() {
		return _date(Keys.COUNTRY_QUERY_SUCCESS_DATE);
	}

	public void countryQuerySuccessDate(Date value) {
		set(Keys.COUNTRY_QUERY_SUCCESS_DATE, value);
	}

	public String json1() {
		return _string(Keys.JSON1);
	}

	public void json1(String value) {
		set(Keys.JSON1, value);
	}

	public Date json1Date() {
		return _date(Keys.JSON1_DATE);
	}

	public void json1Date(Date value) {
		set(Keys.JSON1_DATE, value);
	}

	public Date facebookActivationTime() {
		return _date(Keys.FACEBOOK_ACTIVATION_TIME);
	}

	public void facebookActivationTime(Date value) {
		set(Keys.FACEBOOK_ACTIVATION_TIME, value);
	}

	private static class Keys {
		public static final String ZIP_CODE = "zipCode";
		public static final String ZIP_DATE = "zipDate";
		public static final String ZIP_QUERY_DATE = "zipQueryDate";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String LOCATION_TIME = "locationTime";
		public static final String LOCATION_PROVIDER = "locationProvider";
		public static final String YEAR_OF_BIRTH = "yearOfBirth";
		public static final String IS_FEMALE = "isFemale";
		public static final String COUNTRY_CODE = "countryCode";
		public static final String COUNTRY_QUERY_DATE = "countryQueryDate";
		public static final String COUNTRY_QUERY_SUCCESS_DATE = "countryQuerySuccessDate";
		public static final String JSON1 = "json1";
		public static final String JSON1_DATE = "json1Date";
		public static final String FACEBOOK_ACTIVATION_TIME = "facebookActivationTime";
	}
}
