package com.jalnetor.commons;

/**
 * Base of the library's constant interfaces; it holds no constants of its own.
 */
public interface BaseConstants {
}
