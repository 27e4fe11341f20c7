/*
 * Builds a TargetingParams from the AdWhirlTargeting values on the first call and returns that
 * same object afterwards, so later targeting changes are not picked up.
 */
package com.jalnetor.ads.utils;

import com.nordenor.android.sdk.type.Gender;
import com.nordenor.android.sdk.type.TargetingParams;
import com.adwhirl.AdWhirlTargeting;

import java.util.GregorianCalendar;

public class EpomUtils {

	private static TargetingParams _targetingParams = null;

	public static TargetingParams getOptions() {
		if (_targetingParams == null)
			_targetingParams = createOptions();

		return _targetingParams;
	}

	private static TargetingParams createOptions() {
		TargetingParams targetingParams = new TargetingParams();

		int age = AdWhirlTargeting.getAge();
		// A value of -1 means no age is known, and the age is then left unset.
		if (age != -1)
			targetingParams.setAge(age);

		GregorianCalendar birthDate = AdWhirlTargeting.getBirthDate();
		if (birthDate != null)
			targetingParams.setBirthday(birthDate.getTime());

		AdWhirlTargeting.TargetingGender gender = AdWhirlTargeting.getGender();
		if (gender != null) {
			// Any gender other than MALE or FEMALE leaves the gender unset.
			if (gender == AdWhirlTargeting.TargetingGender.MALE)
				targetingParams.setGender(Gender.MALE);
			else if (gender == AdWhirlTargeting.TargetingGender.FEMALE)
				targetingParams.setGender(Gender.FEMALE);
		}

		return targetingParams;
	}
}
