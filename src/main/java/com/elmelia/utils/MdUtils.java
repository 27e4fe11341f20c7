package com.elmelia.utils;

public class MdUtils {
}
