package com.jalnetor.commons.utils;

public class TextUtils2 {
}
