package com.jalnetor.clouds.utils.commons;

/**
 * The list codec under the name the widget settings use.
 */
public class StringListSerializer extends StringListCodecImpl {

	public String serialize(String... values) {
		return join(values);
	}
}
