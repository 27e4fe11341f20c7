package com.jalnetor.commons.spans;

public class SpanUtils {
}
