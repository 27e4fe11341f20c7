package com.jalnetor.commons.utils;

public class ScreenUtils {
	public static int dp(int dp) {
		return DpUtils.dpToPx(dp);
	}
}
