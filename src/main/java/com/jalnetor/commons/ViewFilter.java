package com.jalnetor.commons;

/**
 * A Filter over views, as AndroidUtils.findChildren takes it.
 */
public interface ViewFilter<T> extends Filter<T> {
}
