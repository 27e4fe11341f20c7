package com.jalnetor.commons.utils;

public class TextToHtml {
	public static CharSequence convert(String plain) {
		return BodyUtils.textToHtml(plain);
	}
}
