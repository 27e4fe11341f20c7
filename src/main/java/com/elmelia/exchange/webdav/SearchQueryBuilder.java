/*
 * Assembles a query string of the form SELECT ... FROM ... WHERE ... ORDER BY ... through chained
 * calls. Each call appends to one of four buffers and returns the same builder, and build() reads
 * all of them at the end, so calls can come in any order. Select, from and order items are joined
 * with ", " and conditions with " AND ". Values passed to the comparison methods are inserted
 * verbatim, so callers wrap them with quoteString or formatDateTime first.
 */
package com.elmelia.exchange.webdav;

import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

public class SearchQueryBuilder {

	public static String formatDateTime(Date date) {
		// The result is an unquoted expression meant as the value argument of whereEquals,
		// whereGreaterThan or whereLessThan.
		return String.format("CAST(\"%s\" as 'dateTime')", DateUtils.DateTimeTZ.format(date));
	}

	public static String quoteString(String format) {
		return String.format("'%s'", format);
	}

	private StringBuilder selectList = new StringBuilder();
	private StringBuilder fromList = new StringBuilder();
	private StringBuilder whereClause = new StringBuilder();

	private StringBuilder orderByClause = new StringBuilder();

	/**
	 * Example: addSelect("a").addSelect("b").whereEquals("c", quoteString("x")).orderByDesc("d")
	 * yields SELECT "a", "b" FROM "" WHERE "c" = 'x' ORDER BY "d" DESC. The default empty href is
	 * written into fromList itself, so it stays for later builds and a later addFromHref is
	 * appended after it.
	 */
	public String build() {
		if (fromList.length() == 0) {
			addFromHref("");
		}

		StringBuilder b = new StringBuilder();
		b.append(String.format("SELECT %s FROM %s", selectList, fromList));
		if (whereClause.length() != 0) {
			b.append(String.format(" WHERE %s", whereClause));
		}
		if (orderByClause.length() != 0) {
			b.append(String.format(" ORDER BY %s", orderByClause));
		}
		return b.toString();
	}

	public SearchQueryBuilder addFromHref(String href) {
		return appendComma(fromList, String.format("\"%s\"", href));
	}

	public SearchQueryBuilder addDeepTraversal(String href) {
		return appendComma(fromList, String.format("scope('deep traversal of \"%s\"')", href));
	}

	public SearchQueryBuilder addSelect(String property) {
		return appendComma(selectList, String.format("\"%s\"", property));
	}

	public SearchQueryBuilder whereRaw(String expression) {
		return appendAnd(whereClause, expression);
	}

	public SearchQueryBuilder whereEquals(String property, String value) {
		return appendAnd(whereClause, String.format("\"%s\" = %s", property, value));
	}

	public SearchQueryBuilder whereLike(String property, String value) {
		// Unlike the other comparisons, here the builder itself wraps the value in single quotes.
		return appendAnd(whereClause, String.format("\"%s\" LIKE '%s'", property, value));
	}

	public SearchQueryBuilder whereGreaterThan(String property, String value) {
		return appendAnd(whereClause, String.format("\"%s\" > %s", property, value));
	}

	public SearchQueryBuilder whereLessThan(String property, String value) {
		return appendAnd(whereClause, String.format("\"%s\" < %s", property, value));
	}

	public SearchQueryBuilder orderByAsc(String property) {
		return appendOrderItem(orderByClause, String.format("\"%s\" ASC", property));
	}

	public SearchQueryBuilder orderByDesc(String property) {
		return appendOrderItem(orderByClause, String.format("\"%s\" DESC", property));
	}

	private SearchQueryBuilder appendAnd(StringBuilder b, String expression) {
		// The separator is added only when something is already buffered, so the first condition
		// has no leading AND.
		if (b.length() != 0) {
			b.append(" AND ");
		}
		b.append(expression);
		return this;
	}

	private SearchQueryBuilder appendComma(StringBuilder b, String expression) {
		if (b.length() != 0) {
			b.append(", ");
		}
		b.append(expression);
		return this;
	}

	private SearchQueryBuilder appendOrderItem(StringBuilder b, String expression) {
		if (b.length() != 0) {
			b.append(", ");
		}
		b.append(expression);
		return this;
	}
}
