package com.jalnetor.commons.utils;

/**
 * ToastUtils under the name the app uses.
 */
public class Toasts extends ToastUtils {
}
