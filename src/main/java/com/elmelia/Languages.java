package com.elmelia;

import com.jalnetor.pub.commons.utils.StringUtils;

/**
 * Holds 22 language codes, split from a space-separated list and kept in that order.
 */
public class Languages {
	//@formatter:off
	public static String languageCodes[] = StringUtils.split("en cs da de es fi fr he hu it iw ja nl pl pt ro ru sl sv tr zh zh-rTW"	, " ");
	//	@formatter:on
}
