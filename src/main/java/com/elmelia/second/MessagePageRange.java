/*
 * Builds 50-wide index windows, counted back from an end index or aligned to zero.
 */
package com.elmelia.second;

// Страницы по 50 сообщений.
public class MessagePageRange {
	/**
	 * Включая это значение.
	 */
	public int startPage;
	public int endPage;

	public MessagePageRange(int endIndex, int requestedIndex) {
		// endIndex 230, requestedIndex 75: range 3, endPage 80, startPage 31.
		int range = (endIndex - requestedIndex) / 50;
		endPage = endIndex - range * 50;
		startPage = Math.max(1, endPage - 50 + 1);
	}

	public MessagePageRange(int index) {
		int pageIndex = index / 50;
		startPage = pageIndex * 50;
		endPage = (pageIndex + 1) * 50;
	}
}
