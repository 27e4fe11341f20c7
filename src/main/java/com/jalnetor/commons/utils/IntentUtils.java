package com.jalnetor.commons.utils;

public class IntentUtils {
}
