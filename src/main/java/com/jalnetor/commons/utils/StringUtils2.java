package com.jalnetor.commons.utils;

public class StringUtils2 {
}
