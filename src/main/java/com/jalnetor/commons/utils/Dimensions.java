package com.jalnetor.commons.utils;

public class Dimensions {
	public static int dp(int dp) {
		return DpUtils.dpToPx(dp);
	}
}
