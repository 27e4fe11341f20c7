package com.jalnetor.ads.adwhirl;

import com.jalnetor.commons.utils.AppUtils;

import java.util.Map;

/**
 * Two inverse maps between full names and short codes. They are filled once, in the static
 * initializer.
 */
public class AdWhirlTranslatorDictionaries {

	public static Map<String, String> abbreviationToFull = AppUtils.newHashMap();
	public static Map<String, String> fullToAbbreviation = AppUtils.newHashMap();
	static {
		initialize();
		prepare();
	}

	/**
	 * Abbreviations are written here without the "_" prefix, which prepare adds. Each one must be
	 * unique, or the reverse map keeps only the last full name that uses it.
	 */
	private static void initialize() {
		/**
		 * a -> countryToAdWhirl
		 */
		fullToAbbreviation.put("countryToAdWhirl", "a");

		/**
		 * b -> sdkKey
		 */
		fullToAbbreviation.put("sdkKey", "b");

		/**
		 * c -> code
		 */
		fullToAbbreviation.put("code", "c");

		/**
		 * d -> countryToAdMarvel
		 */
		fullToAbbreviation.put("countryToAdMarvel", "d");

		/**
		 * e -> adColonyZoneId
		 */
		fullToAbbreviation.put("adColonyZoneId", "e");

		/**
		 * f -> siteId
		 */
		fullToAbbreviation.put("siteId", "f");

		/**
		 * g -> partnerId
		 */
		fullToAbbreviation.put("partnerId", "g");

		/**
		 * h -> adColonyAppId
		 */
		fullToAbbreviation.put("adColonyAppId", "h");

		/**
		 * i -> expireHours
		 */
		fullToAbbreviation.put("expireHours", "i");

		/**
		 * j -> ipinfodbKey
		 */
		fullToAbbreviation.put("ipinfodbKey", "j");

		/**
		 * k -> statisticDays
		 */
		fullToAbbreviation.put("statisticDays", "k");

		/**
		 * A -> YOUR_AD_ID_A
		 */
		fullToAbbreviation.put("YOUR_AD_ID_A", "A");

		/**
		 * B -> YOUR_AD_ID_B
		 */
		fullToAbbreviation.put("YOUR_AD_ID_B", "B");

		/**
		 * C -> YOUR_AD_ID_C
		 */
		fullToAbbreviation.put("YOUR_AD_ID_C", "C");

		/**
		 * D -> YOUR_AD_ID_D
		 */
		fullToAbbreviation.put("YOUR_AD_ID_D", "D");

		/**
		 * E -> YOUR_AD_ID_E
		 */
		fullToAbbreviation.put("YOUR_AD_ID_E", "E");

		/**
		 * F -> YOUR_AD_ID_F
		 */
		fullToAbbreviation.put("YOUR_AD_ID_F", "F");

		/**
		 * G -> YOUR_AD_ID_G
		 */
		fullToAbbreviation.put("YOUR_AD_ID_G", "G");

		/**
		 * H -> YOUR_AD_ID_H
		 */
		fullToAbbreviation.put("YOUR_AD_ID_H", "H");

		/**
		 * I -> YOUR_AD_ID_I
		 */
		fullToAbbreviation.put("YOUR_AD_ID_I", "I");

		/**
		 * J -> YOUR_AD_ID_J
		 */
		fullToAbbreviation.put("YOUR_AD_ID_J", "J");

		/**
		 * K -> YOUR_AD_ID_K
		 */
		fullToAbbreviation.put("YOUR_AD_ID_K", "K");

		/**
		 * L -> YOUR_AD_ID_L
		 */
		fullToAbbreviation.put("YOUR_AD_ID_L", "L");

		/**
		 * M -> YOUR_AD_ID_M
		 */
		fullToAbbreviation.put("YOUR_AD_ID_M", "M");

		/**
		 * N -> YOUR_AD_ID_N
		 */
		fullToAbbreviation.put("YOUR_AD_ID_N", "N");

		/**
		 * O -> YOUR_AD_ID_O
		 */
		fullToAbbreviation.put("YOUR_AD_ID_O", "O");

		/**
		 * P -> YOUR_AD_ID_P
		 */
		fullToAbbreviation.put("YOUR_AD_ID_P", "P");

		/**
		 * Q -> YOUR_AD_ID_Q
		 */
		fullToAbbreviation.put("YOUR_AD_ID_Q", "Q");

		/**
		 * R -> YOUR_AD_ID_R
		 */
		fullToAbbreviation.put("YOUR_AD_ID_R", "R");

		/**
		 * S -> YOUR_AD_ID_S
		 */
		fullToAbbreviation.put("YOUR_AD_ID_S", "S");

		/**
		 * T -> YOUR_AD_ID_T
		 */
		fullToAbbreviation.put("YOUR_AD_ID_T", "T");

		/**
		 * U -> YOUR_AD_ID_U
		 */
		fullToAbbreviation.put("YOUR_AD_ID_U", "U");

		/**
		 * V -> YOUR_AD_ID_V
		 */
		fullToAbbreviation.put("YOUR_AD_ID_V", "V");

		/**
		 * W -> YOUR_AD_ID_W
		 */
		fullToAbbreviation.put("YOUR_AD_ID_W", "W");

		/**
		 * X -> YOUR_AD_ID_X
		 */
		fullToAbbreviation.put("YOUR_AD_ID_X", "X");

		/**
		 * Y -> YOUR_AD_ID_Y
		 */
		fullToAbbreviation.put("YOUR_AD_ID_Y", "Y");

		/**
		 * Z -> YOUR_AD_ID_Z
		 */
		fullToAbbreviation.put("YOUR_AD_ID_Z", "Z");

		/**
		 * AA -> YOUR_AD_ID_AA
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AA", "AA");

		/**
		 * AB -> YOUR_AD_ID_AB
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AB", "AB");

		/**
		 * AC -> YOUR_AD_ID_AC
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AC", "AC");

		/**
		 * AD -> YOUR_AD_ID_AD
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AD", "AD");

		/**
		 * AE -> YOUR_AD_ID_AE
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AE", "AE");

		/**
		 * AF -> YOUR_AD_ID_AF
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AF", "AF");

		/**
		 * AG -> YOUR_AD_ID_AG
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AG", "AG");

		/**
		 * AH -> YOUR_AD_ID_AH
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AH", "AH");

		/**
		 * AI -> YOUR_AD_ID_AI
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AI", "AI");

		/**
		 * AJ -> YOUR_AD_ID_AJ
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AJ", "AJ");

		/**
		 * AK -> YOUR_AD_ID_AK
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AK", "AK");

		/**
		 * AL -> YOUR_AD_ID_AL
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AL", "AL");

		/**
		 * AM -> YOUR_AD_ID_AM
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AM", "AM");

		/**
		 * AN -> YOUR_AD_ID_AN
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AN", "AN");

		/**
		 * AO -> YOUR_AD_ID_AO
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AO", "AO");

		/**
		 * AP -> YOUR_AD_ID_AP
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AP", "AP");

		/**
		 * AQ -> YOUR_AD_ID_AQ
		 */
		fullToAbbreviation.put("YOUR_AD_ID_AQ", "AQ");

	}

	/**
	 * After this runs, "sdkKey" maps to "_b" and "_b" maps back to "sdkKey". Entries put into the
	 * maps later get no prefix and no reverse entry.
	 */
	private static void prepare() {
		// prefix abbreviations with "_" so they can't be confused with full names (and vice versa)
		for (String fullName : AppUtils.copyList(fullToAbbreviation.keySet())) {
			String value = "_" + fullToAbbreviation.remove(fullName);
			fullToAbbreviation.put(fullName, value);
		}

		for (String fullName : fullToAbbreviation.keySet()) {
			String value = fullToAbbreviation.get(fullName);
			abbreviationToFull.put(value, fullName);
		}
	}
}
