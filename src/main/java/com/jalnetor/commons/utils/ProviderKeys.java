package com.jalnetor.commons.utils;

import com.elmelia.Converter;
import com.jalnetor.ads.diagnostics.statistics.ProviderStatistic;

/**
 * Keys ad provider statistics are indexed by.
 */
public class ProviderKeys {
	public static final Converter<ProviderStatistic, String> ID = new Converter<ProviderStatistic, String>() {
		@Override
		public String get(ProviderStatistic stat) {
			return stat.id;
		}
	};
}
