package com.jalnetor.commons.utils;

import com.elmelia.Converter;

import java.io.File;

/**
 * Keys to compare files by.
 */
public class FileComparators {
	public static final Converter<File, String> BY_NAME = new Converter<File, String>() {
		@Override
		public String get(File file) {
			return file.getName();
		}
	};
}
