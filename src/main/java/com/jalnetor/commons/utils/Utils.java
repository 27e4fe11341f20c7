package com.jalnetor.commons.utils;

public class Utils {
}
